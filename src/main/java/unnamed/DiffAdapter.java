package unnamed;

/** A RecyclerView adapter whose list an AsyncListDiffer keeps. */
public interface DiffAdapter {
}
