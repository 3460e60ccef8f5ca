package unnamed;

/** A pool of reusable objects: j takes one (or null when empty), d gives one back. */
public interface we0 {
    Object j();

    boolean d(Object instance);
}
