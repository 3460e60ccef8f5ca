/*
 * Zero-length arrays shared so that empty collections need no allocation of their own.
 */
package unnamed;

/** The shared empty arrays of the array-backed collections (hashes and values). */
public final class ContainerHelpers {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
}
