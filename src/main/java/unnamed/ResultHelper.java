/*
 * exceptionOrNull gives a FailureResult's exception; anything else, null included, yields null.
 */
package unnamed;

/** Result.exceptionOrNull for values that are a FailureResult or a plain success value. */
public final class ResultHelper {
    private ResultHelper() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof FailureResult ? ((FailureResult) result).exception : null;
    }
}
