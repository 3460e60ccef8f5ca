/*
 * Base of a job whose lifecycle lives in the volatile state field. cancelJob changes that field by
 * compare-and-set through JobCore.STATE_UPDATER, while cancel routes to cancelIfActive with no
 * cause. Subclasses supply completion, result selection, awaiting and the two cancellation paths.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/**
 * A coroutine's job. state is null while it runs, a CompletingState while it finishes, and a
 * HandledException once it failed or was cancelled.
 */
public abstract class CoroutineBase implements Cancellable {
    public final JobContext context;
    public final boolean active;
    public volatile Object state;

    public CoroutineBase(JobContext context, boolean active) {
        this.context = context;
        this.active = active;
    }

    @Override
    public boolean isActive() {
        // Any non-null state, a CompletingState included, counts as not active.
        return state == null;
    }

    @Override
    public void cancel() {
        cancelIfActive(null);
    }

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    /** Ends the job with cause, unless it has ended already; handleJobException is told. */
    public void cancelJob(Throwable cause) {
        Object current = state;
        if (!(current instanceof HandledException)
                && JobCore.STATE_UPDATER.compareAndSet(this, current, new HandledException(cause, false))) {
            handleJobException(cause, false);
        }
    }

    /** The job failed or was cancelled with th; handled when someone took care of it already. */
    public abstract void handleJobException(Throwable th, boolean handled);

    public abstract void onCompleted(Object value);

    public abstract Object selectResult(SuspendCallback callback, Object value);

    public abstract Object awaitResult(Object value);

    public abstract void cancelIfActive(CancellationException cause);

    public abstract void cancelWith(CancellationException cause);
}
