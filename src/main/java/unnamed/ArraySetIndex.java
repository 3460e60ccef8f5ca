/*
 * Binary-searches an ArraySet's sorted hashes, then checks the run of equal hashes around the hit
 * with Objects.equals, so colliding keys and null keys resolve correctly.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/** Finds an element in an array set by its hash. */
public final class ArraySetIndex {
    /**
     * The index of the element in the set, or the bitwise complement of where it would be
     * inserted: hashes are sorted, and equal hashes are searched from the binary search's hit.
     */
    public static int indexOf(ArraySet set, Object key, int hash) {
        int size = set.count;
        if (size == 0) {
            return ~0;
        }
        int index = Arrays.binarySearch(set.hashes, 0, size, hash);
        // A miss from Arrays.binarySearch is already minus the insertion point minus one, which is
        // its bitwise complement, so it is returned as is.
        if (index < 0 || Objects.equals(key, set.items[index])) {
            return index;
        }
        int end = index + 1;
        for (; end < size && set.hashes[end] == hash; end++) {
            if (Objects.equals(key, set.items[end])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && set.hashes[i] == hash; i--) {
            if (Objects.equals(key, set.items[i])) {
                return i;
            }
        }
        // A key missing from a run of equal hashes belongs just after the run. Example: hashes [2,
        // 5, 5, 9] and an unmatched hash-5 key give ~3.
        return ~end;
    }
}
