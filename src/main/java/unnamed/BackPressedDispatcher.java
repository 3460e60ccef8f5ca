/*
 * Keeps the back-press callbacks and recomputes whether any of them is enabled.
 */
package unnamed;

/**
 * A back-press dispatcher: its callbacks, the one whose back gesture is in progress, and whether
 * any callback is enabled.
 */
public class BackPressedDispatcher {
    public final CallbackQueue callbacks = new CallbackQueue();
    public Subscription inProgressCallback;
    public boolean hasEnabledCallbacks;

    public void updateEnabledCallbacks() {
        boolean enabled = false;
        // Every callback is visited and cast to Subscription, and an empty queue leaves the flag
        // false.
        for (Object callback : callbacks) {
            enabled |= ((Subscription) callback).isEnabled();
        }
        hasEnabledCallbacks = enabled;
    }
}
