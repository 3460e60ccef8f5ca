package unnamed;

/** Shared throw helpers: each builds its message and throws. */
public final class Errors {
    private Errors() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalStateWithObject(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }
}
