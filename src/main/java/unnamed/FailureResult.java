/*
 * Wraps the exception of a failed step so that it can be passed along as a value instead of being
 * thrown.
 */
package unnamed;

/** The failed outcome of a runCatching-style step, holding its exception (kotlin.Result.Failure). */
public final class FailureResult {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
