/*
 * A ListPopupWindow bound to its anchor view at construction. The two-argument show displays the
 * list first and then applies the spinner's text direction and alignment to the list view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/** A spinner's drop-down list, anchored to its spinner. */
public class ForwardingHelper extends ListPopupWindow implements PopupWindowControl {
    public final View anchorView;

    public ForwardingHelper(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        setAnchorView(anchorView);
    }

    /** Shows the list with the spinner's text direction and alignment. */
    public void show(int textDirection, int textAlignment) {
        // show must come first, because ListPopupWindow has no list view until it has been shown,
        // and getListView would return null.
        show();
        getListView().setTextDirection(textDirection);
        getListView().setTextAlignment(textAlignment);
    }
}
