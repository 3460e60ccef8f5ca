package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.color.MaterialColors;

/** Theme colours and colour layering. */
public final class ArrayUtilsBase {
    public static int getThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int resolveInt(Context context, int attr) {
        return MaterialColors.getColor(context, attr, 0);
    }

    public static int layerColors(int backgroundColor, int overlayColor, float overlayAlpha) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }
}
