/*
 * Smooth scroller whose subclass alone decides the scroll distance. While LinearSmoothScroller
 * heads for its target view it asks calculateDx/DyToMakeVisible, and both pass the view and snap
 * preference straight to the abstract offset methods.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** A smooth scroller that asks its subclass how far a view is from where it should be. */
public abstract class BaseScroller extends LinearSmoothScroller {
    public BaseScroller(Context context) {
        super(context);
    }

    /**
     * Returns the pixel distance to scroll for view; snapPreference is one of
     * LinearSmoothScroller's SNAP_TO constants.
     */
    public abstract int getHorizontalOffset(View view, int snapPreference);

    public abstract int getVerticalOffset(View view, int snapPreference);

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        return getHorizontalOffset(view, snapPreference);
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        return getVerticalOffset(view, snapPreference);
    }
}
