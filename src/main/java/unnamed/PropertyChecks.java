/*
 * Cannot be instantiated; IdMatcher's static checks are reached through this name.
 */
package unnamed;

/** The Kotlin runtime checks of IdMatcher, under the name PropertyChecks callers use. */
public final class PropertyChecks extends IdMatcher {
    private PropertyChecks() {
    }
}
