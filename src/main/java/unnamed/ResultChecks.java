package unnamed;

import androidx.activity.result.contract.ActivityResultContract;

/** How a screen is started for a result and how its result is read; a coroutine result's check. */
public abstract class ResultChecks extends ActivityResultContract<Object, Object> {
    /** Throws the exception a failed coroutine result holds. */
    public static void checkResult(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
