/*
 * Lets the task fail the future it computes; only the first completion of the target takes effect.
 */
package unnamed;

/** Completes the future it targets from the task that computes it. */
public final class SettableHandle {
    public final CompletionNode target;

    public SettableHandle(CompletionNode target) {
        this.target = target;
    }

    /** Fails the future, unless it has completed already. */
    public void setException(Throwable exception) {
        // The compare-and-set succeeds only while the value is still null, so complete runs only
        // for the call that stored the failure.
        if (FutureSupport.ATOMIC_HELPER.casValue(target, null, new FutureSupport.Failure(exception))) {
            FutureSupport.complete(target);
        }
    }
}
