/*
 * Adapts AppCompat's ForwardingListener to subclasses that supply a PopupWindowControl and a show
 * step. getPopup asks for the control, and onForwardingStarted runs the subclass's show step and
 * returns its result.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ShowableListMenu;

/** Forwards a drag from a view into the drop-down it opens, under the names its users give. */
public abstract class ForwardingListener extends androidx.appcompat.widget.ForwardingListener {
    public ForwardingListener(View source) {
        super(source);
    }

    public abstract PopupWindowControl getDropDownForwarder();

    public abstract boolean onForwardPopupShow();

    @Override
    public ShowableListMenu getPopup() {
        PopupWindowControl popup = getDropDownForwarder();
        // A control that is not also a ShowableListMenu gives null, which AppCompat treats as
        // having no popup to forward the drag to.
        return popup instanceof ShowableListMenu ? (ShowableListMenu) popup : null;
    }

    @Override
    protected boolean onForwardingStarted() {
        return onForwardPopupShow();
    }
}
