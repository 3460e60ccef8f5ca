/*
 * Keeps pending timeouts ordered by deadline and lets the watchdog thread wait on WorkerPool's
 * condition until the earliest is due. Every access must hold WorkerPool.lock, which guards both
 * the queue and the condition.
 */
package unnamed;

import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;

/** The timeouts waiting for their deadlines, earliest first; the watchdog thread takes them. */
public final class WorkQueue {
    private static final long IDLE_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(60);
    /**
     * Deadlines are compared through their difference against zero, not directly, as
     * System.nanoTime values must be.
     */
    public static final PriorityQueue<WorkerPool> queue =
            new PriorityQueue<>((a, b) -> Long.compare(a.timeoutAt - b.timeoutAt, 0L));

    private WorkQueue() {
    }

    /**
     * Called with WorkerPool.lock held. Returns the timeout whose deadline has passed, taking it
     * off the queue; null when it waited for the earliest one; idleSentinel when the queue stayed
     * empty for the idle time.
     */
    public static WorkerPool awaitTimeout() throws InterruptedException {
        WorkerPool head = queue.peek();
        if (head == null) {
            long start = System.nanoTime();
            WorkerPool.condition.awaitNanos(IDLE_TIMEOUT_NANOS);
            // Null tells the caller to look again: a signal or a new timeout before 60 s gives
            // null; only a queue still empty after the full 60 s gives idleSentinel.
            return queue.isEmpty() && System.nanoTime() - start >= IDLE_TIMEOUT_NANOS ? WorkerPool.idleSentinel : null;
        }
        // Example: a head due 5 ms from now gives waitNanos 5000000 and a wait; once it is due, it
        // is removed and index set to -1 to mark it unqueued.
        long waitNanos = head.timeoutAt - System.nanoTime();
        if (waitNanos > 0) {
            WorkerPool.condition.awaitNanos(waitNanos);
            return null;
        }
        queue.remove(head);
        head.index = -1;
        return head;
    }
}
