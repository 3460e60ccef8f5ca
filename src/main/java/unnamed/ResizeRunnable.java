/*
 * Sets the drop-down window to INPUT_METHOD_NOT_NEEDED, so it may lie over the keyboard; update
 * applies that to the window already on screen.
 */
package unnamed;

import android.widget.PopupWindow;

/** Lets the drop-down cover the input method and lays it out again. */
public final class ResizeRunnable implements Runnable {
    public final DropDownPopup popup;

    public ResizeRunnable(DropDownPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        PopupWindow window = popup.popupWindow;
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        window.update();
    }
}
