/*
 * A static helper that asks androidx lifecycle to attach its reporting fragment to an activity,
 * only if it isn't attached yet.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.ReportFragment;

/** Makes an activity report its lifecycle to its owner. */
public final class LifecycleReporter {
    public static void injectInto(Activity activity) {
        ReportFragment.injectIfNeededIn(activity);
    }
}
