/*
 * Forwards boolean theme-attribute lookup to Material's MaterialAttributes and drawable loading to
 * Glide's DrawableDecoderCompat.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat;

import android.content.Context;

import com.google.android.material.resources.MaterialAttributes;

/** Theme attributes and themed drawables. */
public final class ThemeUtils {
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        // defaultValue is returned when the context's theme does not define attr.
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }

    /** A drawable of the target context's resources in the given theme. */
    public static Drawable loadDrawable(Context ourContext, Context targetContext, int id, Resources.Theme theme) {
        // The id is resolved in targetContext's resources, with theme applied to the drawable's
        // themed attributes.
        return DrawableDecoderCompat.getDrawable(targetContext, id, theme);
    }
}
