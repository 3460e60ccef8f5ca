/*
 * BaseScroller subclass that reports no scroll vector and zero horizontal and vertical offsets for
 * every target, adding no positioning of its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

public final class PointScroller extends BaseScroller {
    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }

    @Override
    public int getHorizontalOffset(View view, int state) {
        return 0;
    }

    @Override
    public int getVerticalOffset(View view, int state) {
        return 0;
    }

    public PointScroller(Context context) {
        super(context);
    }
}
