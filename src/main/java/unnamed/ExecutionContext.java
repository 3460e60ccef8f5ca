package unnamed;

import kotlin.coroutines.CoroutineContext;

/** The context a coroutine runs in. */
public interface ExecutionContext extends CoroutineContext {
}
