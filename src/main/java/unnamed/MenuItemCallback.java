/*
 * Holds a public, mutable entry reference and has no methods of its own.
 */
package unnamed;

/** Told when a menu entry's action provider changes visibility; holds that entry. */
public class MenuItemCallback {
    public MenuEntry entry;
}
