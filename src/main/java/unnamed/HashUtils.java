/*
 * Static helpers for hash codes, response-code comparison and hex digits; the hash steps follow
 * the multiply-and-add pattern of generated hashCode methods.
 */
package unnamed;

/** Steps of hashCode computations; response codes; the hex digits. */
public final class HashUtils {
    /**
     * Index i holds the lowercase hex digit for value i, so a 4-bit value maps straight to its
     * character.
     */
    public static final char[] CHAR_TABLE = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    /**
     * Example: hash 0, a text whose hashCode is 5 and multiplier 31 give (0 + 5) * 31 = 155.
     */
    public static int combine(String text, int hash, int multiplier) {
        return (hash + text.hashCode()) * multiplier;
    }

    /** Two response codes (1 OK, 2 BAD_CONFIG, 3 AUTH_ERROR) are equal when they are the same code. */
    public static boolean equalsCode(int code, int other) {
        return code == other;
    }

    public static int codeHash(int code) {
        // Integer.hashCode returns the int itself, so equal codes always hash equally.
        return Integer.hashCode(code);
    }

    /** One step of a hash over fields: accumulator * 31 + value. */
    public static int hashInt(int value, int accumulator) {
        return accumulator * 31 + value;
    }

    public static int hashObject(int accumulator, Object value) {
        // Null contributes 0, so hashObject(1, null) gives 1 * 31 + 0 = 31.
        return hashInt(value == null ? 0 : value.hashCode(), accumulator);
    }
}
