package unnamed;

import android.content.Context;

import com.google.android.material.resources.MaterialAttributes;

/** Theme attributes. */
public final class ThemeUtils {
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        return MaterialAttributes.resolveBoolean(context, attr, defaultValue);
    }
}
