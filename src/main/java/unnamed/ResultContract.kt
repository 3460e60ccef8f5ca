/*
 * Picks one AndroidX activity-result contract by kind and forwards intent creation, the
 * immediate-result check and result parsing to it, so callers hold one type for every launcher.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The activity-result contract of a launcher, by kind: 0 picks one document (Uri), 1 asks for a
 * permission (Boolean), 3 picks several documents (List<Uri>), and any other kind takes a photo
 * preview (Bitmap).
 */
@Suppress("UNCHECKED_CAST")
class ResultContract(val kind: Int) : ActivityResultContract<Any?, Any?>() {
    /**
     * Kind 2 and any unknown kind fall to TakePicturePreview. The cast drops type checks, so the
     * input must match what the chosen contract expects.
     */
    private val delegate = when (kind) {
        0 -> ActivityResultContracts.GetContent()
        1 -> ActivityResultContracts.RequestPermission()
        3 -> ActivityResultContracts.GetMultipleContents()
        else -> ActivityResultContracts.TakePicturePreview()
    } as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Any?): Intent = delegate.createIntent(context, input)

    /**
     * A non-null answer lets the launcher deliver a result without starting an activity.
     */
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        delegate.getSynchronousResult(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = delegate.parseResult(resultCode, intent)
}
