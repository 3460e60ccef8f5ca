/*
 * A single static call that delegates to DrawableUtils.getDrawable with the same context and id.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads a drawable resource the way AppCompat does (vectors included). */
public final class DrawableLoader {
    public static Drawable load(Context context, int resId) {
        return DrawableUtils.getDrawable(context, resId);
    }
}
