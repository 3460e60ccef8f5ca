/*
 * Holds the MenuModel that a sub-menu panel shows.
 */
package unnamed;

/** A sub-menu shown beside its parent. */
public class SubMenuPanel {
    public final MenuModel menu;

    public SubMenuPanel(MenuModel menu) {
        this.menu = menu;
    }
}
