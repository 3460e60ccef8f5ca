package unnamed;

import androidx.activity.result.contract.ActivityResultContract;

/** How a screen is started for a result and how its result is read. */
public abstract class ResultChecks extends ActivityResultContract<Object, Object> {
}
