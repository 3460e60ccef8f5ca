package unnamed;

/** One step of a data class hashCode: (hash + text.hashCode()) * multiplier. */
public final class HashUtils {
    private HashUtils() {
    }

    public static int combine(String text, int hash, int multiplier) {
        return (hash + text.hashCode()) * multiplier;
    }
}
