/*
 * Turns okio's timeout and deadline into one absolute System.nanoTime instant on enter. exit
 * reports whether that instant has passed and resets it. Calls must alternate, and an exit without
 * enter returns false.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Brackets an operation: enter starts its timeout, exit tells whether the timeout or the deadline
 * passed meanwhile.
 */
public class TimeoutGuard extends TimeoutControl {
    private long timeoutAt;

    public final void enter() {
        long timeoutNanos = timeoutNanos();
        boolean hasDeadline = hasDeadline();
        if (timeoutNanos == 0 && !hasDeadline) {
            // Zero means no limit, so the next exit reports false.
            timeoutAt = 0;
            return;
        }
        long now = System.nanoTime();
        if (timeoutNanos != 0 && hasDeadline) {
            // The earlier limit wins, e.g. a 5 s timeout with a deadline 2 s away gives now + 2 s.
            timeoutAt = now + Math.min(timeoutNanos, deadlineNanoTime() - now);
        } else if (timeoutNanos != 0) {
            timeoutAt = now + timeoutNanos;
        } else {
            timeoutAt = deadlineNanoTime();
        }
    }

    public final boolean exit() {
        // Subtracting and comparing with zero stays correct when nanoTime wraps, unlike comparing
        // the two values directly.
        boolean timedOut = timeoutAt != 0 && System.nanoTime() - timeoutAt >= 0;
        timeoutAt = 0;
        return timedOut;
    }

    /** The exception a timed-out operation fails with; cause is what it failed with, if anything. */
    public final IOException _access$newTimeoutException(IOException cause) {
        // The exception is returned, not thrown, so the caller throws it.
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
