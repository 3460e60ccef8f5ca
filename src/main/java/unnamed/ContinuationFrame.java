/*
 * Extends the Kotlin runtime's ContinuationImpl, not this package's class of the same name; the
 * constructor only forwards completion.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** The state of a suspend function between its resumptions; completion gets its result. */
public abstract class ContinuationFrame extends ContinuationImpl {
    public ContinuationFrame(Continuation<Object> completion) {
        super(completion);
    }
}
