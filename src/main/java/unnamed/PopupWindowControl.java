/*
 * Contract for a popup that can be shown, dismissed, checked for visibility and asked for its
 * ListView.
 */
package unnamed;

import android.widget.ListView;

public interface PopupWindowControl {
    void dismiss();

    ListView getListView();

    boolean isShowing();

    void show();
}
