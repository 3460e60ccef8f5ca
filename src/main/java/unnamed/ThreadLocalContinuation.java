/*
 * Wraps a continuation so that a thread-context value saved on the current thread is restored when
 * the continuation resumes. The constructor adds ThreadStateMarker to the context if it is
 * missing. Unless the dispatcher is a TaskDispatcher, it also records the context with its
 * previous value in threadState. onResult first restores and drops that saved pair, then enters
 * the inner continuation's context around resume and restores it afterwards, including when resume
 * throws.
 */
package unnamed;

public final class ThreadLocalContinuation extends ScopeContinuation {
    /**
     * Set by updateThreadContext and never reset, so onResult reads the thread-local only after
     * something has been stored.
     */
    private volatile boolean threadLocalIsSet;
    public final ThreadLocal threadState;

    public ThreadLocalContinuation(TaskContext context, ContinuationImpl continuation) {
        super(context.get(ThreadStateMarker.INSTANCE) == null
                ? context.plus(ThreadStateMarker.INSTANCE)
                : context, continuation);

        this.threadState = new ThreadLocal();

        TaskContext continuationContext = continuation.context;
        continuationContext.getClass();
        if (!(continuationContext.get(Key.DISPATCHER) instanceof TaskDispatcher)) {
            // Entering and at once restoring yields the previous value, which is saved for
            // onResult.
            Object previous = StreamUtils.enterContext(context, null);
            StreamUtils.restoreContext(context, previous);
            updateThreadContext(context, previous);
        }
    }

    public final boolean removeThreadLocalState() {
        boolean wasNull = threadLocalIsSet;
        // Clears this thread's saved pair and returns false only when a pair was once stored but
        // none is present on this thread now.
        wasNull &= threadState.get() == null;
        threadState.remove();
        return !wasNull;
    }

    public final void updateThreadContext(TaskContext context, Object oldValue) {
        threadLocalIsSet = true;
        threadState.set(new ResultPair(context, oldValue));
    }

    @Override
    public final void onResult(Object result) {
        TaskContext context;
        ThreadLocalContinuation outerState = null;

        // Restore thread local state before resuming
        if (threadLocalIsSet) {
            ResultPair pair = (ResultPair) threadState.get();
            if (pair != null) {
                StreamUtils.restoreContext((TaskContext) pair.first, pair.second);
            }
            threadState.remove();
        }

        Object wrapped = ResultChecks.toState(result);
        Resumable inner = this.continuation;
        context = inner.getContext();
        Object newState = StreamUtils.enterContext(context, null);

        if (newState != StreamUtils.NO_STATE) {
            outerState = ArrayUtilsBase.findContinuation(inner, context, newState);
        }
        try {
            this.continuation.resume(wrapped);
        } catch (Throwable error) {
            // The entered context is restored after a failure too; the restore is skipped only
            // when the outer continuation's removeThreadLocalState returns false, the same rule as
            // on normal return below.
            if (outerState == null || outerState.removeThreadLocalState()) {
                StreamUtils.restoreContext(context, newState);
            }
            throw error;
        }
        if (outerState == null || outerState.removeThreadLocalState()) {
            StreamUtils.restoreContext(context, newState);
        }
    }
}
