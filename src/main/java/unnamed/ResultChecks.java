/*
 * Gathers static coroutine-result helpers and a migration clean-up runner on an abstract
 * activity-result contract base.
 */
package unnamed;

import androidx.activity.result.contract.ActivityResultContract;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

/**
 * How a screen is started for a result and how its result is read; a coroutine result's check;
 * the clean-ups that data migrations leave.
 */
public abstract class ResultChecks extends ActivityResultContract<Object, Object> {
    /** A coroutine result as a job's state: a failure becomes a HandledException. */
    public static Object toState(Object result) {
        // Success values, null included, pass through unchanged.
        return result instanceof kotlin.Result.Failure
                ? new HandledException(((kotlin.Result.Failure) result).exception, false) : result;
    }

    /** Throws the exception a failed coroutine result holds. */
    public static void checkResult(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /**
     * Runs the clean-ups (Function0s) that migrations left, all of them: the first failure is
     * thrown once they ran, later ones added to it as suppressed. None given, nothing runs.
     */
    public static Object check(Object cleanups, Object unused, Continuation<?> continuation) {
        // Every clean-up runs even after one fails. Example: the second throws IOException and the
        // third IllegalStateException; the IOException is kept with the other suppressed on it,
        // then wrapped in RuntimeException.
        Throwable failure = null;
        // When cleanups is null, nothing runs and Unit is returned.
        if (cleanups != null) {
            for (Object cleanup : (Iterable<?>) cleanups) {
                // An element that is not a Function0 fails its cast inside the try, so it is
                // collected like any other failure.
                try {
                    ((Function0<?>) cleanup).invoke();
                } catch (Throwable e) {
                    if (failure == null) {
                        failure = e;
                    } else {
                        failure.addSuppressed(e);
                    }
                }
            }
        }
        // Unchecked throwables are rethrown as they are; only checked ones get wrapped.
        if (failure instanceof RuntimeException) {
            throw (RuntimeException) failure;
        }
        if (failure instanceof Error) {
            throw (Error) failure;
        }
        if (failure != null) {
            throw new RuntimeException(failure);
        }
        return Unit.INSTANCE;
    }
}
