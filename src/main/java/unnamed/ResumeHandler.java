/*
 * Narrows getContext's return type to ExecutionContext for every implementation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/** A continuation whose context is an ExecutionContext. */
public interface ResumeHandler extends Continuation<Object> {
    @Override
    ExecutionContext getContext();
}
