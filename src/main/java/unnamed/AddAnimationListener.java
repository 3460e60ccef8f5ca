/*
 * Listens to one row's ViewPropertyAnimator on behalf of ItemAnimatorImpl.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Ends a row's fade-in: the row shows fully. */
public class AddAnimationListener extends AnimatorListenerAdapter {
    public final ItemAnimatorImpl animator;
    public final ViewHolderBase holder;
    public final View view;
    public final ViewPropertyAnimator animation;

    public AddAnimationListener(ItemAnimatorImpl animator, ViewHolderBase holder, View view, ViewPropertyAnimator animation) {
        this.animator = animator;
        this.holder = holder;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled fade would otherwise leave the row partly transparent. Animator then calls
        // onAnimationEnd as well.
        view.setAlpha(1f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The listener is detached so the next animation on this view does not reuse it, and the
        // holder leaves the running set.
        animation.setListener(null);
        this.animator.addAnimations.remove(holder);
    }
}
