/*
 * Runnable that closes the parent submenu, if any, then opens the item's submenu through the
 * presenter when the item is enabled and has one.
 */
package unnamed;

public final class SubMenuOpener implements Runnable
{
	public final ObjectHolder host;
	public final SubMenuPanel parent;
	public final MenuEntry item;
	public final MenuModel presenter;
	
	public SubMenuOpener( final ObjectHolder host, final SubMenuPanel parent, final MenuEntry item, final MenuModel presenter ) {
		this.host = host;
		this.parent = parent;
		this.item = item;
		this.presenter = presenter;
	}
	
	@Override
	public final void run() {
		final DropdownPresenter dropdownPresenter = (DropdownPresenter)this.host.value;
		if ( parent != null ) {
			// The closing flag stays true only for the duration of the close call.
			dropdownPresenter.closing = true;
			parent.menu.close( false );
			dropdownPresenter.closing = false;
		}
		if ( item.isEnabled() && item.hasSubMenu() ) {
			this.presenter.performItemAction( item, null, 4 );
		}
	}
}
