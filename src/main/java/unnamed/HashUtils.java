package unnamed;

/** One step of a data class hashCode: (hash + text.hashCode()) * multiplier; response codes. */
public final class HashUtils {
    private HashUtils() {
    }

    public static int combine(String text, int hash, int multiplier) {
        return (hash + text.hashCode()) * multiplier;
    }

    /** Two response codes (1 OK, 2 BAD_CONFIG, 3 AUTH_ERROR) are equal when they are the same code. */
    public static boolean equalsCode(int code, int other) {
        return code == other;
    }

    public static int codeHash(int code) {
        return Integer.hashCode(code);
    }
}
