/*
 * Dismiss listener that removes a global layout listener from the anchor view's view tree when the
 * popup closes, so that listener stops getting layout callbacks after the dismissal.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ForwardingHelper owner;
    public final GlobalLayoutHandler layoutListener;

    public PopupDismissListener(ForwardingHelper forwardingHelper, GlobalLayoutHandler listener) {
        owner = forwardingHelper;
        layoutListener = listener;
    }

    @Override
    public final void onDismiss() {
        ViewTreeObserver viewTreeObserver = owner.anchorView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener and
            // removes the same registration.
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
    }
}
