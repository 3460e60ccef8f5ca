package androidx.activity;

import unnamed.CallbackQueue;
import unnamed.Subscription;

/**
 * A back-press dispatcher under the name its users give it: its callbacks (b), the one whose back
 * gesture is in progress (c), and d, which works out whether any callback is enabled.
 */
public class b {
    public final CallbackQueue b = new CallbackQueue();
    public Subscription c;
    public boolean hasEnabledCallbacks;

    public void d() {
        boolean enabled = false;
        for (Object callback : b) {
            enabled |= ((Subscription) callback).isEnabled();
        }
        hasEnabledCallbacks = enabled;
    }
}
