/*
 * Scroll listener for a drop-down popup list. When the user starts a touch scroll, the popup's
 * input method mode is not INPUT_METHOD_NOT_NEEDED and it has content, it runs the popup's resize
 * at once. onScroll does nothing.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class DropDownScrollListener implements AbsListView.OnScrollListener {
    public final DropDownPopup popup;

    public DropDownScrollListener(DropDownPopup dropDownPopup) {
        popup = dropDownPopup;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        DropDownPopup tmpPopup = popup;
        ResizeRunnable tmpInput = tmpPopup.resizeRunnable;
        PopupWindow window = tmpPopup.popupWindow;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && window.getInputMethodMode() != PopupWindow.INPUT_METHOD_NOT_NEEDED && window.getContentView() != null) {
            // Removing the queued callback before running it directly keeps a posted copy from
            // running a second time later.
            tmpPopup.handler.removeCallbacks(tmpInput);
            tmpInput.run();
        }
    }
}
