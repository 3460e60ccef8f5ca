/*
 * Caps how many workers run on the wrapped dispatcher at once. dispatch queues every block, then
 * claims a worker slot if one is free and starts a WorkerTask; workers take further blocks through
 * nextTask, which gives the slot back only when the queue is empty. The running count lives in one
 * atomic field shared by all callers, and the lock guards both the check-then-increment and the
 * decrement-then-recheck.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Runs at most parallelism worker tasks at once on the wrapped dispatcher. Blocks beyond that wait
 * in queue.
 */
public final class LimitedDispatcher extends TaskDispatcher implements SchedulingSupport {
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater;
    // Looked up by name through runningWorkersUpdater.
    private volatile int runningWorkers$volatile;
    public final TaskDispatcher dispatcher;
    public final int parallelism;
    public final TaskQueue queue;
    public final Object lock;

    static {
        runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");
    }

    public LimitedDispatcher(TaskDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    @Override
    public final void dispatch(DispatchContext context, Runnable block) {
        // Queued before any slot check, so a worker already running can pick it up even when no
        // new slot is free.
        this.queue.add(block);
        // This check skips the lock when all slots are taken. It is repeated under the lock so the
        // count never exceeds parallelism.
        if (runningWorkersUpdater.get(this) >= this.parallelism) {
            return;
        }
        synchronized (this.lock) {
            if (runningWorkersUpdater.get(this) >= this.parallelism) {
                return;
            }
            runningWorkersUpdater.incrementAndGet(this);
        }
        // The slot is reserved before taking a block. If the queue is already drained, nextTask
        // releases the slot and returns null.
        Runnable task = nextTask();
        if (task == null) {
            return;
        }
        WorkerTask worker = new WorkerTask(this, 8, task);
        // This limited dispatcher is passed as the context of the wrapped dispatch.
        this.dispatcher.dispatch(this, worker);
    }

    public final Runnable nextTask() {
        while (true) {
            Runnable object = (Runnable) this.queue.poll();
            if (object != null) {
                return object;
            }
            // The count drops and the queue is rechecked under the lock dispatch uses, so a block
            // added at the same time always gets a worker.
            synchronized (this.lock) {
                runningWorkersUpdater.decrementAndGet(this);
                // Example with parallelism 2: both workers run, the queue empties, one drops the
                // count to 1 and exits; a block queued at that moment sees 1 below 2 in dispatch
                // and starts a new worker.
                if (this.queue.size() == 0) {
                    return null;
                }
                // A block arrived between the poll and the lock, so the slot is taken back and the
                // loop polls again.
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }

    @Override
    public final String toString() {
        // Example: a wrapped dispatcher that prints as Default with parallelism 4 prints as
        // Default.limitedParallelism(4).
        return this.dispatcher + ".limitedParallelism(" + this.parallelism + ")";
    }
}
