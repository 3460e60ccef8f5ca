/*
 * Exposes the touch position, gesture progress and swipe edge of a platform BackEvent through one
 * shared instance, passing each value through unchanged.
 */
package unnamed;

import android.window.BackEvent;

/** Reads a platform back event. */
public final class BackEventAccessor {
    public static final BackEventAccessor INSTANCE = new BackEventAccessor();

    public float getTouchX(BackEvent event) {
        return event.getTouchX();
    }

    public float getTouchY(BackEvent event) {
        return event.getTouchY();
    }

    public float getProgress(BackEvent event) {
        return event.getProgress();
    }

    public int getSwipeEdge(BackEvent event) {
        return event.getSwipeEdge();
    }
}
