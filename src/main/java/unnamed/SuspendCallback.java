package unnamed;

import kotlin.coroutines.Continuation;

/** The continuation a suspended send resumes. */
public interface SuspendCallback extends Continuation<Object> {
}
