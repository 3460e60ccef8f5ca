/*
 * Base of a timeout node: timeoutAt is a System.nanoTime deadline and index its place in
 * WorkQueue. The static lock and condition guard that queue and wake the watchdog; subclasses
 * override timedOut to act when it fires.
 */
package unnamed;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A timeout that a watchdog thread fires once its deadline passes. All of them share one lock;
 * idleSentinel is what the watchdog gets back when it has waited idle and is to stop.
 */
public class WorkerPool {
    public static final ReentrantLock lock = new ReentrantLock();
    public static final Condition condition = lock.newCondition();
    public static WorkerPool idleSentinel;

    /** Its place in the queue of deadlines, -1 when it isn't queued. */
    public int index = -1;
    /**
     * A System.nanoTime value, so only differences between deadlines are meaningful.
     */
    public long timeoutAt;

    public final long getTimeoutAt$okio() {
        return timeoutAt;
    }

    /** Called on the watchdog thread when the deadline has passed. */
    protected void timedOut() {
    }
}
