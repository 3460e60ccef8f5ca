package unnamed;

/** The shared empty arrays of the array-backed collections: b of hashes, c of values. */
public final class oi {
    public static final int[] b = new int[0];
    public static final Object[] c = new Object[0];
}
