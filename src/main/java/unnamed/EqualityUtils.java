/*
 * Delegates to Glide's Util.bothNullOrEqual, so one null against a non-null value is unequal.
 */
package unnamed;

import com.bumptech.glide.util.Util;

/** Equality that takes two nulls as equal. */
public final class EqualityUtils {
    public static boolean areEqual(Object a, Object b) {
        return Util.bothNullOrEqual(a, b);
    }
}
