/*
 * Runs a task and reports its failures to a SettableHandle, with mode choosing how. Mode 0 records
 * the exception and rethrows it, mode 1 records it and swallows it, and any other value also
 * completes the handle's CompletionNode when the task succeeds.
 */
package unnamed;

public final class ReportingRunnable implements Runnable {

    public final int mode;
    public final Runnable task;
    public final SettableHandle future;

    public ReportingRunnable(Runnable runnable, SettableHandle handle, int mode) {
        this.mode = mode;
        this.task = runnable;
        this.future = handle;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    this.task.run();
                } catch (Exception e) {
                    this.future.setException(e);
                    // Rethrowing lets the calling thread or executor see the failure too, after
                    // the handle has recorded it.
                    throw e;
                }
                break;
            case 1:
                try {
                    this.task.run();
                } catch (Exception e) {
                    this.future.setException(e);
                }
                break;
            default:
                try {
                    this.task.run();
                    // future.target must be a CompletionNode; otherwise the cast throws, and the
                    // catch below reports it as an exception.
                    CompletionNode node = (CompletionNode) this.future.target;
                    Object completedValue = FutureSupport.COMPLETED_VALUE;
                    // The compare-and-set succeeds only while the node's value is still null, so a
                    // node that was already set is left alone and complete is not called.
                    if (FutureSupport.ATOMIC_HELPER.casValue(node, null, completedValue)) {
                        FutureSupport.complete(node);
                    }
                } catch (Exception e) {
                    this.future.setException(e);
                }
        }
    }
}
