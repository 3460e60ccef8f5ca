/*
 * Carries an item's enabled flag, which starts true, and links to its menu and optional sub-menu.
 */
package unnamed;

/** One item of a menu model. */
public class MenuEntry {
    public MenuModel menu;
    public MenuModel subMenu;
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}
