/*
 * Static string and map helpers, many of them in pairs or triples under different names that give
 * identical results. Lower-casing uses only the first locale. Number formatting puts the prefix
 * before the number. The annotation helpers build a one-entry map or a read-only copy of one.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** String-building and lower-casing steps that the app's code calls out to. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /**
     * Lower-cases the text with the first locale and ignores the third argument; lowercase and the
     * three-argument format do exactly the same.
     */
    public static String toLowerCase(Locale locale, String text, Locale unused) {
        return text.toLowerCase(locale);
    }

    public static String lowercase(Locale locale, String text, Locale unused) {
        return text.toLowerCase(locale);
    }

    public static String format(Locale locale, String text, Locale unused) {
        return text.toLowerCase(locale);
    }

    /**
     * The prefix comes first, so format(7, "id:") gives "id:7"; prefixed and appendNumber give the
     * same result.
     */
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

    public static String appendNumber(int number, String prefix) {
        return prefixed(number, prefix);
    }

    /** A field's annotations: the one given, under its type. */
    public static HashMap newAnnotationMap(Class type, Annotation annotation) {
        // A raw HashMap holding a single entry from annotation type to annotation; mapOf builds
        // the same map.
        HashMap map = new HashMap();
        map.put(type, annotation);
        return map;
    }

    public static HashMap mapOf(Class type, Annotation annotation) {
        return newAnnotationMap(type, annotation);
    }

    /** A read-only copy of the annotations. */
    public static Map annotationsOf(HashMap annotations) {
        // The map is copied before it is wrapped, so later changes to the given map do not show
        // through the returned view.
        return Collections.unmodifiableMap(new HashMap(annotations));
    }

    public static Map readOnlyCopy(HashMap annotations) {
        return annotationsOf(annotations);
    }

    /**
     * concat("n", 12L) gives "n12".
     */
    public static String concat(String prefix, long number) {
        return prefix + number;
    }

    /** A request state is finished once it failed (4) or succeeded (5). */
    public static boolean isFinished(int state) {
        // Every other state, including 0 to 3, counts as unfinished.
        return state == 4 || state == 5;
    }
}
