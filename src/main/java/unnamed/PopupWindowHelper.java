/*
 * Static wrapper that sets whether a PopupWindow is touch modal.
 */
package unnamed;

import android.widget.PopupWindow;

public abstract class PopupWindowHelper
{
    public static void applyTouchModal(PopupWindow popupWindow, boolean touchModal)
    {
        popupWindow.setTouchModal(touchModal);
    }
}
