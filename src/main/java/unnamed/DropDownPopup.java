/*
 * Holds the popup window, a Handler on the main looper and one ResizeRunnable created with this
 * popup, ready to be posted to the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/** A drop-down's popup window, with the resize it runs when its list starts to scroll. */
public class DropDownPopup {
    public final ResizeRunnable resizeRunnable = new ResizeRunnable(this);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PopupWindow popupWindow;

    public DropDownPopup(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
