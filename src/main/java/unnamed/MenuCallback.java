/*
 * Listener notified when an item is selected or a menu entry changes.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuCallback {
    void onItemSelected(MenuModel menu, MenuItem item);

    void onMenuUpdated(MenuModel menu, MenuEntry item);
}
