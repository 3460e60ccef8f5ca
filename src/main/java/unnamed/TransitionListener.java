/*
 * Base for Kotlin lambdas that return a TransitionHandler; arity is the parameter count passed to
 * Kotlin's Lambda.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

/** A Kotlin lambda of the given number of arguments that makes a TransitionHandler. */
public abstract class TransitionListener extends Lambda<TransitionHandler> {
    public TransitionListener(int arity) {
        super(arity);
    }
}
