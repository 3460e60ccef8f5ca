/*
 * Cancellation exception that also records the cancelled job, with an optional cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/** Why a job was cancelled; job is the one cancelled. */
public final class CancelledJobException extends CancellationException {
    public final transient Object job;

    public CancelledJobException(String message, Throwable cause, Object job) {
        super(message);
        this.job = job;
        // CancellationException has no cause constructor, so a non-null cause is attached through
        // initCause.
        if (cause != null) {
            initCause(cause);
        }
    }
}
