/*
 * Ties a job to a MessageChannel. Values from selectResult are sent to the channel, normal
 * completion closes it with no cause, and cancellation closes it with the cause before cancelling
 * the job. A job exception also closes the channel with that throwable. It is reported through
 * UriUtils.reportException against the job's context only when closeWith returns false and the
 * flag is false.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancellableJobWrapper extends CoroutineBase implements Cancellable, Producer {

    public final MessageChannel handler;

    public CancellableJobWrapper(JobContext parentJob, MessageChannel handler) {
        super(parentJob, true);
        this.handler = handler;
    }

    @Override
    public final void handleJobException(Throwable th, boolean z) {
        if (this.handler.closeWith(th, false) || z) {
            return;
        }
        UriUtils.reportException(this.context, th);
    }

    @Override
    public final void onCompleted(Object obj) {
        this.handler.closeWith(null, false);
    }

    @Override
    public final Object selectResult(SuspendCallback callback, Object obj) {
        return this.handler.sendValue(callback, obj);
    }

    @Override
    public final Object awaitResult(Object obj) {
        throw null;
    }

    @Override
    public final void cancelIfActive(CancellationException cause) {
        Object obj = JobCore.STATE_UPDATER.get(this);
        // Nothing is done when the state is already a HandledException, or a CompletingState that
        // is cancelling, so a repeated call does not cancel again.
        if (!(obj instanceof HandledException) && (!(obj instanceof CompletingState) || !((CompletingState) obj).isCancelling())) {
            if (cause == null) {
                // With no cause given, a CancelledJobException carrying the job's cancellation
                // message and this job is used.
                cause = new CancelledJobException(cancellationMessage(), null, this);
            }
            cancelWith(cause);
        }
    }

    @Override
    public final void cancelWith(CancellationException cause) {
        this.handler.closeWith(cause, true);
        cancelJob(cause);
    }
}
