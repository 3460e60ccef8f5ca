/*
 * End listener for one side of a change animation. It detaches itself, resets the view's alpha and
 * translation, and removes that side's holder from the animator's running list.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Ends one side of a row's change (kind 0 the old holder, 1 the new): resets the view. */
public class ChangeAnimationListener extends AnimatorListenerAdapter {
    public final ItemAnimatorImpl animator;
    public final ChangeInfo change;
    public final ViewPropertyAnimator animation;
    public final View view;
    public final int kind;

    public ChangeAnimationListener(ItemAnimatorImpl animator, ChangeInfo change, ViewPropertyAnimator animation, View view, int kind) {
        this.animator = animator;
        this.change = change;
        this.animation = animation;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Detached first because the view reuses the same ViewPropertyAnimator for its next
        // animation, which would otherwise call this listener again.
        animation.setListener(null);
        view.setAlpha(1f);
        view.setTranslationX(0);
        view.setTranslationY(0);
        // Kind 0 means the old holder; every other kind means the new one.
        ViewHolderBase holder = kind == 0 ? change.oldHolder : change.newHolder;
        this.animator.changeAnimations.remove(holder);
    }
}
