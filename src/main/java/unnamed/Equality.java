/*
 * Adds no members, and the private constructor stops instantiation.
 */
package unnamed;

/** The Kotlin runtime checks of IdMatcher, under the name Equality callers use. */
public final class Equality extends IdMatcher {
    private Equality() {
    }
}
