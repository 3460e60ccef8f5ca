/*
 * Adapts a MenuBuilder's items to a list view while leaving out the menu's expanded item.
 * updateCheckedPosition finds that item's index among the non-action items and stores it in
 * checkedPosition, or -1 when there is none. getCount then drops one from the size, and getItem
 * skips over the stored index. getView inflates or reuses a row, enables a group divider where the
 * group id changes, and binds the MenuItemImpl. notifyDataSetChanged recomputes the skipped index
 * before observers re-read the data.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public final class MenuItemAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public final boolean useAllItems;
    public final LayoutInflater inflater;
    public final MenuBuilder menu;
    public final int itemLayoutRes;
    /**
     * Index to skip in the item list, or -1 for none.
     */
    public int checkedPosition;

    public MenuItemAdapter(MenuBuilder menu, LayoutInflater inflater, boolean useAllItems, int itemLayoutRes) {
        this.checkedPosition = -1;
        this.useAllItems = useAllItems;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        // Called last so that menu is assigned before it is read.
        this.updateCheckedPosition();
    }

    public final void updateCheckedPosition() {
        MenuItemImpl expandedItem = this.menu.getExpandedItem();
        if (expandedItem != null) {
            // flagActionItems splits the items into action and non-action lists, so
            // getNonActionItems reflects the current menu.
            this.menu.flagActionItems();
            ArrayList items = this.menu.getNonActionItems();
            int count = items.size();

            for (int i = 0; i < count; ++i) {
                MenuItemImpl item = (MenuItemImpl) items.get(i);
                if (item == expandedItem) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }

        this.checkedPosition = -1;
    }

    public final MenuItemImpl getItem(int position) {
        ArrayList items;
        if (this.useAllItems) {
            this.menu.flagActionItems();
            items = this.menu.getNonActionItems();
        } else {
            items = this.menu.getVisibleItems();
        }
        // Example: items A, B, C, D with C expanded give checkedPosition 2 and a count of 3.
        // Positions 0 and 1 map to A and B, and position 2 maps to index 3, which is D.
        int actualPosition = this.checkedPosition >= 0 && position >= this.checkedPosition ? position + 1 : position;
        return (MenuItemImpl) items.get(actualPosition);
    }

    public final int getCount() {
        ArrayList items;
        if (this.useAllItems) {
            this.menu.flagActionItems();
            items = this.menu.getNonActionItems();
        } else {
            items = this.menu.getVisibleItems();
        }
        return this.checkedPosition < 0 ? items.size() : items.size() - 1;
    }

    public final long getItemId(int position) {
        // Ids are plain positions, so they shift when the expanded item changes.
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(this.itemLayoutRes, parent, false);
        }

        int currentGroupId = this.getItem(position).getGroupId();
        // The first row is compared with itself, so it never gets a divider. Later rows get one
        // only when the group id differs and the menu enables group dividers.
        int previousGroupId = position - 1 >= 0 ? this.getItem(position - 1).getGroupId() : currentGroupId;

        // itemLayoutRes must inflate to a ListMenuItemView that is also an ItemDataHolder, or
        // these casts throw ClassCastException.
        ListMenuItemView itemView = (ListMenuItemView) convertView;
        itemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && currentGroupId != previousGroupId);

        ItemDataHolder dataHolder = (ItemDataHolder) convertView;
        if (this.forceShowIcon) {
            itemView.setForceShowIcon(true);
        }

        dataHolder.setItemData(this.getItem(position));

        return convertView;
    }

    public final void notifyDataSetChanged() {
        // The skipped index is refreshed first, so getCount and getItem use the new value when
        // observers query after the notification.
        this.updateCheckedPosition();
        super.notifyDataSetChanged();
    }
}
