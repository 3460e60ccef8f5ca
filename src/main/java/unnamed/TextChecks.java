/*
 * Adds a blank test that accepts null to the inherited StringUtils functions.
 */
package unnamed;

/** The kotlin.text functions of StringUtils, under the name TextChecks callers use. */
public final class TextChecks extends StringUtils {
    private TextChecks() {
    }

    public static boolean isNullOrBlank(CharSequence text) {
        // A null text is blank here, whereas isBlank is not called on it.
        return text == null || isBlank(text);
    }
}
