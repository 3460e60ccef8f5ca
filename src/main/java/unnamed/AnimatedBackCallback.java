/*
 * Adapts OnBackAnimationCallback to four function objects. The started and progressed events pass
 * a BackEventCompat, while invoked and cancelled take no argument.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

/** The platform's back-gesture callback, handing each step to the dispatcher's functions. */
public class AnimatedBackCallback implements OnBackAnimationCallback {
    public final UnaryFunction onStarted;
    public final UnaryFunction onProgressed;
    public final Invokable onInvoked;
    public final Invokable onCancelled;

    public AnimatedBackCallback(UnaryFunction onStarted, UnaryFunction onProgressed, Invokable onInvoked, Invokable onCancelled) {
        this.onStarted = onStarted;
        this.onProgressed = onProgressed;
        this.onInvoked = onInvoked;
        this.onCancelled = onCancelled;
    }

    @Override
    public void onBackStarted(BackEvent event) {
        // A new BackEventCompat wraps each event, and no event is kept afterwards.
        onStarted.invoke(new BackEventCompat(event));
    }

    @Override
    public void onBackProgressed(BackEvent event) {
        onProgressed.invoke(new BackEventCompat(event));
    }

    @Override
    public void onBackInvoked() {
        onInvoked.invoke();
    }

    @Override
    public void onBackCancelled() {
        onCancelled.invoke();
    }
}
