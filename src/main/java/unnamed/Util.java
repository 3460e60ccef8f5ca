/*
 * Guards byte-range operations by throwing ArrayIndexOutOfBoundsException when a range does not
 * fit its buffer.
 */
package unnamed;

/** Range checks of byte counts. */
public final class Util {
    private Util() {
    }

    /** byteCount bytes from offset must lie within size. */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative when either value is; size - offset avoids overflowing offset +
        // byteCount. Example: size 10, offset 4, byteCount 6 passes; byteCount 7 throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
