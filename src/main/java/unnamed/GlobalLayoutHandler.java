/*
 * Runs on every global layout pass of the tree it is registered on; calling show on a
 * ListPopupWindow that is already showing updates its position and size.
 */
package unnamed;

import android.view.ViewTreeObserver;

/** Keeps a spinner's drop-down with its spinner while the layout changes: gone with it, else shown again. */
public class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ForwardingHelper popup;

    public GlobalLayoutHandler(ForwardingHelper popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        if (popup.anchorView.isShown()) {
            popup.show();
        } else {
            popup.dismiss();
        }
    }
}
