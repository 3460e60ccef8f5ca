package unnamed;

import kotlin.coroutines.Continuation;

/** A continuation that a suspended step resumes. */
public interface ContinuationHandle extends Continuation<Object> {
}
