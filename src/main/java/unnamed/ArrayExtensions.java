/*
 * Two static aliases for ArraysKt.getOrNull: each returns the element at index, or null when index
 * is negative or at least the array's length.
 */
package unnamed;

import kotlin.collections.ArraysKt;

/** ArraysKt.getOrNull, under the names the app's Java code calls it by. */
public class ArrayExtensions {
    protected ArrayExtensions() {
    }

    public static <T> T getOrNull(T[] array, int index) {
        return ArraysKt.getOrNull(array, index);
    }

    public static <T> T safeGet(T[] array, int index) {
        return ArraysKt.getOrNull(array, index);
    }
}
