/*
 * Static Java entry points onto kotlin.text for comparing, prefix and suffix tests, replacement
 * and number parsing. Each method only forwards to StringsKt, so results are the Kotlin stdlib's,
 * and several pairs do the same thing under two names.
 */
package unnamed;

import kotlin.text.StringsKt;

/** kotlin.text comparisons and conversions, under the name the app's Java code calls them by. */
public final class SenderMatcher {
    private SenderMatcher() {
    }

    // User names are compared ignoring case.
    public static boolean matches(String a, String b) {
        // Case-insensitive and null-aware like Kotlin's String?.equals: two nulls match, and a
        // null never matches a non-null.
        return StringsKt.equals(a, b, true);
    }

    public static boolean isSender(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean textEquals(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean matchesPrefix(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static String replace(String text, String oldValue, String newValue) {
        // ignoreCase is fixed to false, and every occurrence of oldValue is replaced, not only the
        // first.
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static Integer toIntOrNull(String text) {
        // Gives null instead of throwing for text that is not a decimal int or is out of Int
        // range, e.g. "2147483648".
        return StringsKt.toIntOrNull(text);
    }

    public static Long toLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
