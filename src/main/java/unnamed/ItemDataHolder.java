/*
 * Gets and sets the MenuItemImpl attached to an implementing object.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuItemImpl;

public interface ItemDataHolder {
    MenuItemImpl getItemData();

    void setItemData(MenuItemImpl itemData);
}
