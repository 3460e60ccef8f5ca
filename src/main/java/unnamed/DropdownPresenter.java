/*
 * Adds one mutable flag to PopupMenuPresenter, and it starts out false.
 */
package unnamed;

/** A popup menu that opens its sub-menus beside it; closing tells a hovered sub-menu not to open. */
public abstract class DropdownPresenter extends PopupMenuPresenter {
    public boolean closing;
}
