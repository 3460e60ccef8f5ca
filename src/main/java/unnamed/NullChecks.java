/*
 * Adds no members; the private constructor prevents instances, leaving only IdMatcher's static
 * calls under this name.
 */
package unnamed;

/** The Kotlin runtime checks of IdMatcher, under the name NullChecks callers use. */
public final class NullChecks extends IdMatcher {
    private NullChecks() {
    }
}
