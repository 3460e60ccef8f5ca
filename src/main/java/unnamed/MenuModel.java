/*
 * Keeps a menu's presenters and its stale and closed flags. notifyItemsChanged sends each change
 * to every presenter in list order. performItemAction decides whether an item opens its sub-menu
 * or closes this menu.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A menu's items and the presenters that show them. */
public class MenuModel {
    public final List<MenuController> presenters = new ArrayList<>();
    public boolean itemsStale;
    public boolean closed;

    /** The items changed: every presenter shows them again. */
    public void notifyItemsChanged(boolean structureChanged) {
        for (MenuController presenter : presenters) {
            presenter.updateMenuView(structureChanged);
        }
    }

    /** Runs an item: one with a sub-menu opens it, any other closes the menu (unless flag 4, no close). */
    public boolean performItemAction(MenuEntry item, MenuController presenter, int flags) {
        // A null or disabled item returns false and changes no state.
        if (item == null || !item.isEnabled()) {
            return false;
        }
        if (item.hasSubMenu()) {
            // Opening a sub-menu clears only that sub-menu's closed flag; this menu stays open
            // whatever the flags are.
            item.subMenu.closed = false;
        } else if ((flags & 4) == 0) {
            close(true);
        }
        return true;
    }

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
