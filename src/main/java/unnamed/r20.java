package unnamed;

/** Marks a collection that may be changed. */
public interface r20 {
}
