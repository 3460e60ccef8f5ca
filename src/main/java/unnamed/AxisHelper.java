/*
 * Measures child views, and the layout manager's padded bounds, along one axis. Orientation 0 uses
 * the horizontal edges (left, right and width), and any other value uses the vertical ones (top,
 * bottom and height). The start and end methods push a view's own edges outward by its decoration
 * insets and margins from ItemLayoutParams, so positions include those gaps.
 */
package unnamed;

import android.view.View;

public final class AxisHelper {

    public final RecyclerLayoutManager layoutManager;
    /**
     * 0 selects the horizontal axis, and every other value is treated as vertical.
     */
    public final int orientation;

    public AxisHelper(RecyclerLayoutManager layoutManager, int orientation) {
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    /**
     * Outer start edge: a view at left 40 with inset 4 and margin 6 gives 30. The view's layout
     * params must be ItemLayoutParams, or the cast throws.
     */
    public final int getDecoratedStart(View view) {
        ItemLayoutParams lp;
        switch (orientation) {
            case 0:
                lp = (ItemLayoutParams) view.getLayoutParams();
                return view.getLeft() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.left - lp.leftMargin;
            default:
                lp = (ItemLayoutParams) view.getLayoutParams();
                return view.getTop() - ((ItemLayoutParams) view.getLayoutParams()).decorInsets.top - lp.topMargin;
        }
    }

    /**
     * Outer end edge: a view at right 100 with inset 2 and margin 3 gives 105.
     */
    public final int getDecoratedEnd(View view) {
        ItemLayoutParams lp;
        switch (orientation) {
            case 0:
                lp = (ItemLayoutParams) view.getLayoutParams();
                return view.getRight() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.right + lp.rightMargin;
            default:
                lp = (ItemLayoutParams) view.getLayoutParams();
                return view.getBottom() + ((ItemLayoutParams) view.getLayoutParams()).decorInsets.bottom + lp.bottomMargin;
        }
    }

    public final int getEndAfterPadding() {
        switch (orientation) {
            case 0:
                return layoutManager.getPaddingLeft();
            default:
                return layoutManager.getPaddingTop();
        }
    }

    /**
     * The layout manager's width or height minus its trailing padding, so width 1080 with right
     * padding 24 gives 1056.
     */
    public final int getTotalSpace() {
        switch (orientation) {
            case 0:
                return layoutManager.width - layoutManager.getPaddingRight();
            default:
                return layoutManager.height - layoutManager.getPaddingBottom();
        }
    }

}
