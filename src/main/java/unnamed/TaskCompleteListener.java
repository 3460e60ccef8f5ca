package unnamed;

import androidx.activity.result.ActivityResultCallback;

/** Takes the result of a screen started for one. */
public interface TaskCompleteListener extends ActivityResultCallback<Object> {
}
