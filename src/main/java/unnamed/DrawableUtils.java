/*
 * A static pass-through to AppCompatResources.getDrawable, which can inflate vector drawables on
 * older API levels; a null from it is returned as is.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads a drawable resource the way AppCompat does (vectors included). */
public final class DrawableUtils {
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
