/*
 * Single-method test that decides whether a menu item passes.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuItemImpl;

public interface ItemFilter {
    boolean accept(MenuItemImpl item);
}
