package unnamed;

import kotlin.coroutines.Continuation;

/** The continuation a coroutine step completes into. */
public interface CoroutineFrame extends Continuation<Object> {
}
