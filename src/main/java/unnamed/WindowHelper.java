/*
 * Each method sets one Activity window flag to true; these Activity methods exist from API 27, so
 * callers must check the level first.
 */
package unnamed;

import android.app.Activity;

/** API 27 window calls, so an incoming call shows over the lock screen and wakes the screen. */
public final class WindowHelper {
    private WindowHelper() {
    }

    public static void showWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void setShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void turnScreenOn(Activity activity) {
        activity.setTurnScreenOn(true);
    }

    public static void setTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(true);
    }
}
