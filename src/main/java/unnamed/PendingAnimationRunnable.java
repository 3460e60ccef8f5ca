/*
 * Starts a batch of queued item animations on an ItemAnimatorImpl. kind picks the batch type: 0
 * runs moves, 1 runs changes, and any other value runs additions that fade in. Each holder is
 * added to the animator's matching running list before its ViewPropertyAnimator starts with a
 * listener that gets the holder and view. Once every item has started, the batch is cleared and
 * removed from the animator's pending list of batches.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public final class PendingAnimationRunnable implements Runnable {

    /**
     * 0 expects MoveInfo items, 1 expects ChangeInfo items, and any other value expects
     * ViewHolderBase items; the casts in run throw if the list holds the wrong type.
     */
    public final int kind;

    public final ItemAnimatorImpl itemAnimator;
    /**
     * The batch this runnable works through, emptied at the end of run.
     */
    public final ArrayList items;

    public PendingAnimationRunnable(ItemAnimatorImpl defaultItemAnimator, ArrayList arrayList, int i) {
        kind = i;

        this.itemAnimator = defaultItemAnimator;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                for (int i = 0, length = items.size(); i < length; i++) {
                    MoveInfo change = (MoveInfo) items.get(i);
                    ViewHolderBase itemHolder = change.holder;
                    int fromX = change.fromX;
                    int fromY = change.fromY;
                    int toX = change.toX;
                    int toY = change.toY;

                    final View view = itemHolder.itemView;
                    // Only an axis that moved gets a translation target of 0. For example, fromX
                    // 10 and toX 60 give deltaX 50, and the deltas are passed on to the listener.
                    final int deltaX = toX - fromX;
                    final int deltaY = toY - fromY;
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }

                    // View.animate() returns the same animator for a given view, so the duration
                    // and listener apply to the translations queued above.
                    final ViewPropertyAnimator animate = view.animate();
                    // The holder is recorded as running before its animation starts.
                    this.itemAnimator.moveAnimations.add(itemHolder);
                    animate.setDuration(this.itemAnimator.moveDuration).setListener(new MoveAnimationListener(this.itemAnimator, itemHolder, deltaX, view, deltaY, animate)).start();
                }
                // Empties the batch and drops it from the animator's pending moves.
                items.clear();
                this.itemAnimator.movesList.remove(items);
                return;
            case 1:
                for (int i = 0, length = items.size(); i < length; i++) {
                    ChangeInfo change = (ChangeInfo) items.get(i);
                    ArrayList changeAnimations = this.itemAnimator.changeAnimations;
                    long duration = this.itemAnimator.changeDuration;

                    final ViewHolderBase oldHolder = change.oldHolder;
                    View newView = null;

                    // Either holder may be null, and that side is then skipped.
                    final View oldView = (oldHolder == null) ? null : oldHolder.itemView;
                    final ViewHolderBase newHolder = change.newHolder;
                    if (newHolder != null) {
                        newView = newHolder.itemView;
                    }

                    // The old view slides by the move delta while it fades out: fromX 0 and toX 30
                    // move it 30 px right as alpha goes to 0.
                    if (oldView != null) {
                        final ViewPropertyAnimator oldAnimator = oldView.animate().setDuration(duration);
                        changeAnimations.add(change.oldHolder);
                        oldAnimator.translationX(change.toX - change.fromX).translationY(change.toY - change.fromY).alpha(0.0f).setListener(new ChangeAnimationListener(this.itemAnimator, change, oldAnimator, oldView, 0)).start();
                    }
                    // The new view goes back to zero translation and fades to opaque, so it ends
                    // in place. The final listener argument is 0 for the old view and 1 for the
                    // new one.
                    if (newView != null) {
                        final ViewPropertyAnimator newAnimator = newView.animate();
                        changeAnimations.add(change.newHolder);
                        newAnimator.translationX(0.0f).translationY(0.0f).setDuration(duration).alpha(1.0f).setListener(new ChangeAnimationListener(this.itemAnimator, change, newAnimator, newView, 1)).start();
                    }
                }
                items.clear();
                this.itemAnimator.changesList.remove(items);
                return;
        }
        // Reached for any kind other than 0 or 1: each added view fades to full opacity over
        // addDuration.
        for (int i = 0, length = items.size(); i < length; i++) {
            ViewHolderBase itemHolder = (ViewHolderBase) items.get(i);

            final View view = itemHolder.itemView;
            final ViewPropertyAnimator animate = view.animate();
            this.itemAnimator.addAnimations.add(itemHolder);
            animate.alpha(1.0f).setDuration(this.itemAnimator.addDuration).setListener(new AddAnimationListener(this.itemAnimator, itemHolder, view, animate)).start();
        }
        items.clear();
        this.itemAnimator.additionsList.remove(items);
    }
}
