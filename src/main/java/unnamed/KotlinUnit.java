/*
 * Exposes the Kotlin Unit singleton as a constant for Java callers.
 */
package unnamed;

import kotlin.Unit;

/** Kotlin's unit value, what a function without a result returns. */
public final class KotlinUnit {
    public static final Unit INSTANCE = Unit.INSTANCE;
}
