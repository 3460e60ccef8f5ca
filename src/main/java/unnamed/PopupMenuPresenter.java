/*
 * Base for popup menu presenters: subclasses supply anchoring, offsets, gravity and menu binding,
 * while this class makes the menu-controller hooks do nothing and routes list clicks back to the
 * owning menu. measureContentWidth sizes a popup from its adapter's item views before it is shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class PopupMenuPresenter implements PopupWindowControl, MenuController, AdapterView.OnItemClickListener
{
	public Rect popupBounds;
	
	// Widest item view of the adapter, capped at n
	public static int measureContentWidth( final ListAdapter listAdapter, final Context context, final int n ) {
		// Mode 0 is UNSPECIFIED, so each item reports its natural width and height.
		final int measureSpec = View.MeasureSpec.makeMeasureSpec( 0, 0 );
		final int measureSpec2 = View.MeasureSpec.makeMeasureSpec( 0, 0 );
		final int count = listAdapter.getCount();
		int maxWidth = 0;
		int viewType = 0;
		FrameLayout frameLayout = null;
		View view = null;
		for ( int i = 0; i < count; i++ ) {
			final int itemViewType = listAdapter.getItemViewType( i );
			// A convert view is only reused while consecutive items share a view type, so getView
			// never receives a view built for another layout.
			if ( itemViewType != viewType ) {
				view = null;
				viewType = itemViewType;
			}
			if ( frameLayout == null ) {
				// One FrameLayout is created lazily and passed as parent so item layouts can
				// resolve their layout params.
				frameLayout = new FrameLayout( context );
			}
			view = listAdapter.getView( i, view, frameLayout );
			view.measure( measureSpec, measureSpec2 );
			final int measuredWidth = view.getMeasuredWidth();
			// Stops early at the cap: widths 120 then 300 with n 250 return 250 without measuring
			// later items; an empty adapter returns 0.
			if ( measuredWidth >= n ) {
				return n;
			}
			if ( measuredWidth > maxWidth ) {
				maxWidth = measuredWidth;
			}
		}
		return maxWidth;
	}
	
	public abstract void setAnchorView( final View p0 );
	
	public abstract void setDropDownGravity( final int p0 );
	
	public abstract void setForceShowIcon( final boolean p0 );
	
	public abstract void setHorizontalOffset( final int p0 );
	
	public abstract void setMenu( final MenuModel p0 );
	
	public abstract void setOnDismissListener( final PopupWindow.OnDismissListener p0 );
	
	public abstract void setOverlapAnchor( final boolean p0 );
	
	public abstract void setVerticalOffset( final int p0 );
	
	/**
	 * Returns false, so this presenter never expands an item's action view.
	 */
	@Override
	public final boolean expandItemActionView( final MenuEntry menuEntry ) {
		return false;
	}
	
	@Override
	public final void initForMenu( final Context context, final MenuModel menuModel ) {
	}
	
	@Override
	public final boolean onItemSelected( final MenuEntry menuEntry ) {
		return false;
	}
	
	@Override
	public final void onItemClick( final AdapterView<?> adapterView, final View view, final int n, final long n2 ) {
		final ListAdapter listAdapter = (ListAdapter)adapterView.getAdapter();
		MenuItemAdapter menuItemAdapter;
		// A list with headers or footers wraps the real adapter, so the MenuItemAdapter is
		// unwrapped to reach its menu, while the item comes from the outer adapter whose positions
		// match the clicked row.
		if ( listAdapter instanceof HeaderViewListAdapter ) {
			menuItemAdapter = (MenuItemAdapter)( (HeaderViewListAdapter)listAdapter ).getWrappedAdapter();
		}
		else {
			menuItemAdapter = (MenuItemAdapter)listAdapter;
		}
		menuItemAdapter.menu.performItemAction( (MenuItem)listAdapter.getItem( n ), this, !( this instanceof DropdownPresenter ) ? 0 : 4 );
	}
}
