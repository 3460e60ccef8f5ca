/*
 * Stores a handler and an immediate flag for a dispatcher; the constructor only keeps both, and
 * nothing here posts work.
 */
package unnamed;

import android.os.Handler;

/** Runs coroutines through a handler (the main looper's); immediate runs them at once there. */
public final class MainDispatcher {
    public final Handler handler;
    public final boolean immediate;

    public MainDispatcher(Handler handler, boolean immediate) {
        this.handler = handler;
        this.immediate = immediate;
    }
}
