/*
 * Keeps one final MenuEntry reference that is fixed at construction.
 */
package unnamed;

/** A framework menu item wrapped around a menu entry. */
public class MenuItemWrapper {
    public final MenuEntry entry;

    public MenuItemWrapper(MenuEntry entry) {
        this.entry = entry;
    }
}
