/*
 * Builds an Android OnBackInvokedCallback by handing two UnaryFunction handlers and two Invokable
 * actions, in the same order, to a new AnimatedBackCallback.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {
    public static final BackCallbackFactory INSTANCE = new BackCallbackFactory();

    public final OnBackInvokedCallback create(UnaryFunction firstHandler, UnaryFunction secondHandler, Invokable firstAction, Invokable secondAction) {
        // Each getClass() call throws NullPointerException on a null argument, so a null is caught
        // here rather than inside the callback.
        firstHandler.getClass();
        secondHandler.getClass();
        firstAction.getClass();
        secondAction.getClass();
        return new AnimatedBackCallback(firstHandler, secondHandler, firstAction, secondAction);
    }
}
