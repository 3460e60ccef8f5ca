package unnamed;

import kotlin.jvm.functions.Function0;

public final class OnBackPressedCancellable implements CancelAction {
    public final Subscription callback;
    public final androidx.activity.b dispatcher;

    public OnBackPressedCancellable(androidx.activity.b dispatcher, Subscription onBackPressedCallback) {
        this.dispatcher = dispatcher;
        this.callback = onBackPressedCallback;
    }

    @Override // unnamed.CancelAction
    public final void cancel() {
        androidx.activity.b dispatcher = this.dispatcher;
        CallbackQueue callbackQueue = dispatcher.b;
        Subscription subscription = this.callback;
        callbackQueue.remove(subscription);
        if (IdMatcher.areEqual(dispatcher.c, subscription)) {
            dispatcher.c = null;
        }
        subscription.listeners.remove(this);
        Function0 invokable = subscription.callback;
        if (invokable != null) {
            invokable.invoke();
        }
        // Cleared after invoking, so a second cancel finds no handler to run.
        subscription.callback = null;
    }
}
