/*
 * Presents a menu's items as a list through a MenuAdapter and performs the clicked item's action
 * on that menu. Opening a submenu builds a dialog through AlertBuilderHolder, and a fresh nested
 * presenter drives that dialog's list. The MenuDialogListener serves as that presenter's callback
 * and as the dialog's click, key and dismiss listener. Close and submenu-open events go to this
 * presenter's own callback when one is set. Item expansion, collapse and overflow are not
 * supported.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class MenuPopupPresenter implements MenuPresenter, AdapterView.OnItemClickListener {

    public Context context;
    public MenuBuilder menu;
    public LayoutInflater inflater;
    public MenuAdapter adapter;
    public ExpandedMenuView menuView;
    public PresenterCallback callback;


    /**
     * Context and inflater come straight from the wrapper, so inflation works before initForMenu
     * runs.
     */
    public MenuPopupPresenter(ContextWrapper contextWrapper) {
        Context context = contextWrapper;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

        PresenterCallback callback = this.callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public final boolean onExpandItem(MenuItemImpl itemImpl) {
        return false;
    }

    @Override
    public final boolean onCollapseItem(MenuItemImpl itemImpl) {
        return false;
    }

    @Override
    public final void updateMenuView() {

        MenuAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menu) {

        // The passed context replaces the stored one only while one is already held; an inflater
        // is made only if none exists.
        if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(context);
            }
        }
        // The menu is stored and the list refreshed on every call.
        this.menu = menu;

        MenuAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {

        // An empty submenu opens nothing and returns false without notifying the callback.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }

        Context context = subMenu.getContext();

        MenuDialogListener dialogListener = new MenuDialogListener();
        dialogListener.menuBuilder = subMenu;

        AlertBuilderHolder builderHolder = new AlertBuilderHolder(context);
        AlertParams alertParams = (AlertParams) builderHolder.params;

        MenuPopupPresenter menuPopupPresenter = new MenuPopupPresenter(alertParams.context);
        dialogListener.listMenuPresenter = menuPopupPresenter;
        menuPopupPresenter.callback = dialogListener;

        // Attaching the presenter lets the submenu initialise it before its adapter is made below.
        subMenu.addMenuPresenter(menuPopupPresenter, context);

        MenuPopupPresenter presenter = dialogListener.listMenuPresenter;
        // The adapter is created once per presenter and then reused as the dialog's list adapter.
        if (presenter.adapter == null) {
            MenuAdapter menuAdapter = new MenuAdapter(presenter);
            presenter.adapter = menuAdapter;
        }

        alertParams.adapter = presenter.adapter;
        alertParams.clickListener = dialogListener;

        // A custom header view takes the place of the header icon and title.
        View anchorView = subMenu.getHeaderView();
        if (anchorView != null) {
            alertParams.customTitleView = anchorView;
        } else {
            alertParams.icon = subMenu.getHeaderIcon();
            alertParams.title = subMenu.getHeaderTitle();
        }

        alertParams.keyListener = dialogListener;

        (dialogListener.dialog = builderHolder.create()).setOnDismissListener(dialogListener);

        // Attached dialog window that does not take input method focus
        WindowManager.LayoutParams attributes = dialogListener.dialog.getWindow().getAttributes();
        attributes.type = 1003;
        attributes.flags |= 131072;

        // The callback hears of the opened submenu only after the dialog is on screen; true marks
        // the submenu as handled.
        dialogListener.dialog.show();

        PresenterCallback callback = this.callback;
        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
        }

        return true;
    }

    @Override
    public final boolean isOverflowEnabled() {
        return false;
    }

    @Override
    public final void setCallback(PresenterCallback callback) {
        throw null;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        // Positions map to items through this presenter's adapter, which must already exist; the
        // item's action runs with this presenter and no flags.
        MenuItemImpl itemImpl = this.adapter.getItem(position);
        this.menu.performItemAction(itemImpl, this, 0);
    }
}
