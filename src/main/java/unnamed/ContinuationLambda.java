/*
 * invokeSuspend, which the Kotlin runtime calls on each resumption, just hands its result to the
 * subclass's apply, whose return becomes the step's outcome.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

/** A restricted coroutine step: each resumption passes its result to apply. */
public abstract class ContinuationLambda extends RestrictedContinuationImpl {
    public ContinuationLambda(Continuation<Object> completion) {
        super(completion);
    }

    public abstract Object apply(Object result);

    @Override
    protected Object invokeSuspend(Object result) {
        return apply(result);
    }
}
