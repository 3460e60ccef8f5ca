package unnamed;

/** The Kotlin runtime checks of IdMatcher, under the name Checks callers use. */
public final class Checks extends IdMatcher {
    private Checks() {
    }
}
