/*
 * Static forwarders to kotlin.text, plus an isEmpty that accepts null and a sanitize that returns
 * its input. Subclasses add their own isNullOrBlank on top.
 */
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/** kotlin.text string functions, under the name the app's Java code calls them by. */
public class StringUtils {
    protected StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        // Blank means empty or whitespace only; e.g. a string of two spaces is blank.
        return StringsKt.isBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        // null is accepted here and counts as empty.
        return text == null || text.length() == 0;
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean containsText(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static String removePrefix(String text, String prefix) {
        // Returns text unchanged when it does not start with prefix.
        return StringsKt.removePrefix(text, prefix);
    }

    public static String removeSuffix(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        // Case-sensitive with no limit: 0 keeps every piece, empty ones included, e.g. "a,,b"
        // split on "," gives a, an empty string and b.
        return StringsKt.split(text, delimiters, false, 0);
    }

    // The count comes first, unlike StringsKt.take.
    public static String take(int count, String text) {
        // Kotlin's take throws IllegalArgumentException for a negative count and returns the whole
        // text when count exceeds its length.
        return StringsKt.take(text, count);
    }

    // The text as it is: what is left of a null check on the trimmed value.
    public static String sanitize(String text) {
        return text;
    }
}
