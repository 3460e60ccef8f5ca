package unnamed;

import java.util.Locale;

/** String-building and lower-casing steps that the app's code calls out to. */
public final class FormatUtils {
    private FormatUtils() {
    }

    public static String toLowerCase(Locale locale, String text, Locale unused) {
        return text.toLowerCase(locale);
    }

    public static String lowercase(Locale locale, String text, Locale unused) {
        return text.toLowerCase(locale);
    }

    public static String format(Locale locale, String text, Locale unused) {
        return text.toLowerCase(locale);
    }

    public static String format(int number, String prefix) {
        return prefix + number;
    }

    public static String prefixed(int number, String prefix) {
        return prefix + number;
    }

    // One step of a data class hashCode: (hash + text.hashCode()) * multiplier.
    public static int mixHash(String text, int hash, int multiplier) {
        return (hash + text.hashCode()) * multiplier;
    }

    /** Appends the two texts and returns the whole. */
    public static String appendAndBuild(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }
}
