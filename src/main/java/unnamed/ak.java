package unnamed;

import java.util.Arrays;
import java.util.Objects;

/** Finds an element in an array set by its hash. */
public final class ak {
    /**
     * The index of the element in the set, or the bitwise complement of where it would be
     * inserted: hashes are sorted, and equal hashes are searched from the binary search's hit.
     */
    public static int q(g7 set, Object key, int hash) {
        int size = set.d;
        if (size == 0) {
            return ~0;
        }
        int index = Arrays.binarySearch(set.b, 0, size, hash);
        if (index < 0 || Objects.equals(key, set.c[index])) {
            return index;
        }
        int end = index + 1;
        for (; end < size && set.b[end] == hash; end++) {
            if (Objects.equals(key, set.c[end])) {
                return end;
            }
        }
        for (int i = index - 1; i >= 0 && set.b[i] == hash; i--) {
            if (Objects.equals(key, set.c[i])) {
                return i;
            }
        }
        return ~end;
    }
}
