package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.color.MaterialColors;

/** Theme colours and colour layering; the bounds check of array range copies. */
public class ArrayUtilsBase {
    public static int getThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int resolveInt(Context context, int attr) {
        return MaterialColors.getColor(context, attr, 0);
    }

    public static int layerColors(int backgroundColor, int overlayColor, float overlayAlpha) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }

    /** A range copy may end at most at the array's size. */
    public static void checkBounds(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /** An element index must lie in 0..size-1. */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
    }
}
