/*
 * Unregisters one back-press subscription from its dispatcher and runs the subscription's cleanup
 * callback once.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class OnBackPressedCancellable implements CancelAction {
    public final Subscription callback;
    public final BackPressedDispatcher dispatcher;

    public OnBackPressedCancellable(BackPressedDispatcher dispatcher, Subscription onBackPressedCallback) {
        this.dispatcher = dispatcher;
        this.callback = onBackPressedCallback;
    }

    @Override // unnamed.CancelAction
    public final void cancel() {
        Subscription subscription = this.callback;
        // Removes the subscription from the dispatcher's list first, so dispatch no longer finds
        // it.
        dispatcher.callbacks.remove(subscription);
        // Clears the in-progress slot only when this subscription owns it, leaving another
        // callback's gesture in place.
        if (IdMatcher.areEqual(dispatcher.inProgressCallback, subscription)) {
            dispatcher.inProgressCallback = null;
        }
        subscription.listeners.remove(this);
        Function0 invokable = subscription.callback;
        if (invokable != null) {
            invokable.invoke();
        }
        // Nulling after the invoke means a second cancel finds no callback and runs nothing.
        subscription.callback = null;
    }
}
