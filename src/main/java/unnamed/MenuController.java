/*
 * Adds calls on MenuModel and MenuEntry to the imported appcompat MenuPresenter; MenuModel pushes
 * its updates through updateMenuView.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.MenuPresenter;

/** A presenter of a menu model (and, to the real menus, a menu presenter). */
public interface MenuController extends MenuPresenter {
    boolean expandItemActionView(MenuEntry item);

    void initForMenu(Context context, MenuModel menu);

    boolean onItemSelected(MenuEntry item);
}
