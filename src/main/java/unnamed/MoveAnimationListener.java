/*
 * Listens to one row's move animation for ItemAnimatorImpl. A cancel zeroes the translation on
 * each axis that moved, so the view rests at its layout position. The end, which also follows a
 * cancel, detaches the listener and drops the holder from moveAnimations.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Ends a row's move: puts the row where it is laid out. */
public class MoveAnimationListener extends AnimatorListenerAdapter {
    public final ItemAnimatorImpl animator;
    public final ViewHolderBase holder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator animation;

    public MoveAnimationListener(ItemAnimatorImpl animator, ViewHolderBase holder, int deltaX, View view, int deltaY, ViewPropertyAnimator animation) {
        this.animator = animator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animation = animation;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (deltaX != 0) {
            view.setTranslationX(0);
        }
        if (deltaY != 0) {
            view.setTranslationY(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The view's ViewPropertyAnimator is reused, so the listener is cleared to keep it from
        // firing for later animations.
        animation.setListener(null);
        this.animator.moveAnimations.remove(holder);
    }
}
