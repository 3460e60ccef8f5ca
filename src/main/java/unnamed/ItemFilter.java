package unnamed;

/**
 * Returns whether the given item passes this filter.
 */
public interface ItemFilter {
    boolean accept(ja0 item);
}
