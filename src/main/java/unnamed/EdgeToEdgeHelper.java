/*
 * On API 30 and later, turns off the window's decor fitting of system windows; on older versions
 * enable does nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

/** Lets the window draw behind the system bars; InsetsPadding then pads the content. */
public final class EdgeToEdgeHelper {
    private EdgeToEdgeHelper() {
    }

    public static void enable(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.getWindow().setDecorFitsSystemWindows(false);
        }
    }
}
