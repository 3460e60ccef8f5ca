/*
 * Refreshes a menu's items when an action provider's visibility changes, but only after menuRef
 * has been assigned.
 */
package unnamed;

import android.view.ActionProvider;

public final class MenuActionProviderListener implements ActionProvider.VisibilityListener {
    public MenuItemCallback menuRef;
    public final ActionProvider provider;

    public MenuActionProviderListener(MenuItemWrapper menuListenerRef, ActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onActionProviderVisibilityChanged(boolean result) {
        MenuItemCallback menuHandler = this.menuRef;
        // With no menuRef the change is ignored; otherwise the stale flag is set before
        // notifyItemsChanged(true) runs.
        if (menuHandler != null) {
            MenuModel menu = ((MenuEntry) menuHandler.entry).menu;
            menu.itemsStale = true;
            menu.notifyItemsChanged(true);
        }
    }
}
