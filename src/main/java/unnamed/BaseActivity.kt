/*
 * Activity base that adds dp-to-pixel conversion and registers result launchers with an untyped
 * contract and callback.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

/** Base of every activity of the app: AppCompat with dp conversion and result launchers. */
open class BaseActivity : AppCompatActivity() {
    /**
     * Rounds dp times density to the nearest int: 3 dp at density 1.5 is 4.5, giving 5.
     */
    fun dpToPx(dp: Int): Int = Math.round(dp * resources.displayMetrics.density)

    // Registered while the activity is created, as the activity-result API requires.
    fun registerLauncher(callback: ActivityResultCallback<Any?>, contract: ResultContract): ActivityResultLauncher<Any?> =
        registerForActivityResult(contract, callback)
}
