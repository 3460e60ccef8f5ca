/*
 * Adapts the non-action items of the presenter's menu for a list view. Every count, item and view
 * lookup first reruns flagActionItems and then reads getNonActionItems. The rows therefore always
 * follow the menu's current split between action items and overflow items, at the cost of
 * recomputing that split on each call.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import java.util.ArrayList;

/** The items of a list-menu presenter's menu that are not shown as actions. */
public class MenuAdapter extends BaseAdapter {
    public final MenuPopupPresenter presenter;

    public MenuAdapter(MenuPopupPresenter presenter) {
        this.presenter = presenter;
    }

    private ArrayList<MenuItemImpl> items() {
        presenter.menu.flagActionItems();
        return presenter.menu.getNonActionItems();
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public MenuItemImpl getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the menu's items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Otherwise appcompat's list menu item layout is
        // inflated; its root must implement MenuView.ItemView for the cast below to succeed, and
        // it is then initialised with menu type 0.
        View view = convertView != null ? convertView
                : presenter.inflater.inflate(androidx.appcompat.R.layout.abc_list_menu_item_layout, parent, false);
        ((MenuView.ItemView) view).initialize(getItem(position), 0);
        return view;
    }
}
