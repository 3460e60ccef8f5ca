/*
 * Fixes its context and the continuation at construction; every resume goes straight to onResult,
 * where subclasses decide what reaches continuation.
 */
package unnamed;

/**
 * A coroutine that runs in its own context and, when it ends, hands its result on to continuation
 * (onResult).
 */
public abstract class ScopeContinuation implements Resumable {
    public final TaskContext context;
    public final Resumable continuation;

    public ScopeContinuation(TaskContext context, ContinuationImpl continuation) {
        this.context = context;
        // A ContinuationImpl is accepted and stored as a Resumable.
        this.continuation = continuation;
    }

    @Override
    public TaskContext getContext() {
        return context;
    }

    @Override
    public void resume(Object result) {
        onResult(result);
    }

    public abstract void onResult(Object result);
}
