/*
 * Non-instantiable static wrappers over kotlin.collections for Java callers; each one forwards to
 * CollectionsKt.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** kotlin.collections functions, under the name the app's code calls them by. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    // Its caller null-checks the result: the first item, or null for an empty list.
    public static <T> T first(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /**
     * Unlike first, this accepts any Iterable, not just a List.
     */
    public static <T> T firstOrNull(Iterable<? extends T> items) {
        return CollectionsKt.firstOrNull(items);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> List<T> toMutableList(Collection<? extends T> items) {
        return CollectionsKt.toMutableList(items);
    }

    // The transform and the default mask of the Kotlin call are not used: items are joined as
    // strings, with blank prefix and postfix when none is given.
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Object transform, int mask) {
        // A limit of -1 means no truncation, so the "..." text is never used, and a null transform
        // joins each item's string form. For example, [1, 2, 3] with ", ", "[" and "]" gives "[1,
        // 2, 3]", and a null prefix and postfix give "1, 2, 3".
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", null);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    public static void throwIndexOverflow() {
        // Throws Kotlin's ArithmeticException for an index count that went past Int.MAX_VALUE.
        CollectionsKt.throwIndexOverflow();
    }
}
