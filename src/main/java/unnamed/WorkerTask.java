/*
 * A worker loop for LimitedDispatcher that keeps pulling the owner's queued tasks on one thread
 * until none are left or the batch limit is reached.
 */
package unnamed;

/**
 * Runs its task and then the dispatcher's next ones while there are any; after 16 it dispatches
 * itself again, so other work on the underlying dispatcher gets its turn.
 */
public final class WorkerTask implements Runnable {
    public final LimitedDispatcher owner;
    public final int kind;
    public Runnable task;

    public WorkerTask(LimitedDispatcher owner, int kind, Runnable task) {
        this.owner = owner;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        int ran = 0;
        while (true) {
            task.run();
            // task is replaced only after its run completes, so a re-dispatch resumes with the
            // next task, not the finished one.
            Runnable next = owner.nextTask();
            if (next == null) {
                return;
            }
            task = next;
            // Example: the 16th pulled task is stored in task and run by the re-dispatched worker;
            // ran is local, so the count starts again from zero.
            if (++ran >= 16) {
                owner.dispatcher.dispatch(owner, this);
                return;
            }
        }
    }
}
