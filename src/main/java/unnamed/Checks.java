/*
 * Non-instantiable holder that adds a state-check helper to IdMatcher's static methods.
 */
package unnamed;

/** The Kotlin runtime checks of IdMatcher, under the name Checks callers use; a state check. */
public final class Checks extends IdMatcher {
    private Checks() {
    }

    public static void throwIllegalState(String message) {
        Errors.throwIllegalState(message);
    }
}
