package unnamed;

import android.app.Activity;
import android.app.Application;

/** Registers lifecycle callbacks on one activity. */
public final class uf0 {
    public static void a(Activity activity, Application.ActivityLifecycleCallbacks callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }
}
