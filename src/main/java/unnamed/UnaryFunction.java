/*
 * One-argument Kotlin function type whose invoke and apply default to each other, so an
 * implementation must override at least one or the calls recurse until StackOverflowError.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/** A function of one argument; callers name its call invoke or apply, each the other. */
public interface UnaryFunction extends Function1<Object, Object> {
    @Override
    default Object invoke(Object input) {
        return apply(input);
    }

    default Object apply(Object input) {
        return invoke(input);
    }
}
