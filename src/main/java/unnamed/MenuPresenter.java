/*
 * Adapts appcompat's presenter interface to this interface's own shorter methods. Each default
 * method forwards an appcompat call to one abstract method here, so an implementer writes only the
 * five abstract methods. The remaining defaults supply no view, id 0 and no saved state.
 */
package unnamed;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

/** A presenter of a menu under the names its users call; the real menu's calls come to them. */
public interface MenuPresenter extends androidx.appcompat.view.menu.MenuPresenter {
    boolean onExpandItem(MenuItemImpl item);

    boolean onCollapseItem(MenuItemImpl item);

    void updateMenuView();

    boolean isOverflowEnabled();

    void setCallback(PresenterCallback callback);

    @Override
    default void updateMenuView(boolean cleared) {
        updateMenuView();
    }

    @Override
    default boolean flagActionItems() {
        return isOverflowEnabled();
    }

    @Override
    default boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return onExpandItem(item);
    }

    @Override
    default boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return onCollapseItem(item);
    }

    @Override
    default void setCallback(androidx.appcompat.view.menu.MenuPresenter.Callback callback) {
        // Wraps the appcompat callback in a PresenterCallback that forwards both calls unchanged.
        // A new wrapper is made on every call, so it never equals an earlier one.
        setCallback(new PresenterCallback() {
            @Override
            public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
                callback.onCloseMenu(menu, allMenusAreClosing);
            }

            @Override
            public boolean onOpenSubMenu(MenuBuilder subMenu) {
                return callback.onOpenSubMenu(subMenu);
            }
        });
    }

    @Override
    default MenuView getMenuView(ViewGroup root) {
        return null;
    }

    @Override
    default int getId() {
        return 0;
    }

    @Override
    default Parcelable onSaveInstanceState() {
        return null;
    }

    @Override
    default void onRestoreInstanceState(Parcelable state) {
    }
}
