/*
 * Adds a blank test that accepts null to the inherited StringUtils functions.
 */
package unnamed;

/** The kotlin.text functions of StringUtils, under the name TextHelpers callers use. */
public final class TextHelpers extends StringUtils {
    private TextHelpers() {
    }

    public static boolean isNullOrBlank(CharSequence text) {
        // A null text is treated as blank rather than passed to isBlank.
        return text == null || isBlank(text);
    }
}
