/*
 * Adds a blank test that accepts null to the inherited StringUtils functions.
 */
package unnamed;

/** The kotlin.text functions of StringUtils, under the name StringHelper callers use. */
public final class StringHelper extends StringUtils {
    private StringHelper() {
    }

    public static boolean isNullOrBlank(CharSequence text) {
        // null counts as blank, so callers need no separate null check.
        return text == null || isBlank(text);
    }
}
