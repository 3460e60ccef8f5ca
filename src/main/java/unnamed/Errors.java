/*
 * Static helpers that always throw IllegalStateException, IllegalArgumentException or
 * ClassCastException; none of them returns normally.
 */
package unnamed;

/**
 * Shared throw helpers: each builds its message and throws. (ComponentFactoryAdapter holds the same
 * ones; it waits for Firebase members that aren't public.)
 */
public final class Errors {
    private Errors() {
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * The message is prefix followed by the value's string form, so prefix "bad: " and value 7
     * give "bad: 7".
     */
    public static void throwIllegalStateWithObject(Object value, String prefix) {
        throw new IllegalStateException(prefix + value);
    }

    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    /**
     * Delegates to illegalState, so both names throw the same exception with the same message.
     */
    public static void throwIllegalState(String message) {
        illegalState(message);
    }

    public static void throwIllegalArgument(String message) {
        illegalArgument(message);
    }
}
