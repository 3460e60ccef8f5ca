package unnamed;

import java.util.Arrays;

/**
 * Array copies: B and C copy source[start, end) to destination at an offset (ints and objects), D
 * copies source from its start, F copies a range out into a new array.
 */
public final class h7 {
    public static int[] B(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }

    public static Object[] C(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }

    /** Copies source[0, endIndex) to destination at the offset (mask: the defaults used). */
    public static Object[] D(Object[] source, Object[] destination, int destinationOffset, int endIndex, int mask) {
        return C(source, destination, destinationOffset, 0, endIndex);
    }

    public static Object[] F(Object[] source, int fromIndex, int toIndex) {
        return Arrays.copyOfRange(source, fromIndex, toIndex);
    }
}
