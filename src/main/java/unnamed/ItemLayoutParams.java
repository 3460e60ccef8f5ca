/*
 * Margin layout params that add per-item state: a Rect of decoration insets, an ItemHolder
 * reference and two flags. Each constructor forwards to the matching MarginLayoutParams
 * constructor. Each then sets the same defaults: an empty Rect, needsUpdate true and pendingChange
 * false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ItemLayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * Each instance gets its own Rect, never shared with the params it was built from.
     */
    public final Rect decorInsets;

    public ItemHolder holder;

    public boolean needsUpdate;
    public boolean pendingChange;

    public ItemLayoutParams(ItemLayoutParams source) {
        // The cast selects the LayoutParams overload, so only width and height come from source.
        // Its margins, insets, holder and flags are not copied.
        super((ViewGroup.LayoutParams) source);
        this.decorInsets = new Rect();
        this.needsUpdate = true;
        this.pendingChange = false;
    }

    public ItemLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.decorInsets = new Rect();
        this.needsUpdate = true;
        this.pendingChange = false;
    }

    public ItemLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.decorInsets = new Rect();
        this.needsUpdate = true;
        this.pendingChange = false;
    }

    public ItemLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
        this.decorInsets = new Rect();
        this.needsUpdate = true;
        this.pendingChange = false;
    }

    public ItemLayoutParams(int width, int height) {
        super(width, height);
        this.decorInsets = new Rect();
        this.needsUpdate = true;
        this.pendingChange = false;
    }
}
