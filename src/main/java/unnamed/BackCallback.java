/*
 * Adapts a platform back-invocation callback to one of three kinds of receiver. An integer tag
 * fixed at construction picks which receiver gets the back event.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallback implements OnBackInvokedCallback {

    public final int kind;
    public final Object target;

    public BackCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {

        // Kind 0 needs an ActionTarget, kind 1 an Invokable and any other value a Runnable; a
        // mismatched target fails with a ClassCastException.
        switch (this.kind) {
            case 0: {
                ActionTarget target = (ActionTarget) this.target;
                target.onBackPressed();
                break;
            }
            case 1: {
                Invokable invokable = (Invokable) this.target;
                invokable.invoke();
                break;
            }
            default: {
                Runnable runnable = (Runnable) this.target;
                runnable.run();
                break;
            }
        }
    }

}
