package unnamed;

/** Where a state holder's state comes from. */
public interface StateSource {
}
