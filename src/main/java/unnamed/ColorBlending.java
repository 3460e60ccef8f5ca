/*
 * Lays an overlay colour onto a background through MaterialColors.layer, which takes the two
 * colours in the reverse order.
 */
package unnamed;

import com.google.android.material.color.MaterialColors;

/** Lays one colour over another. */
public final class ColorBlending {
    public static int blend(int overlayColor, int backgroundColor) {
        return MaterialColors.layer(backgroundColor, overlayColor);
    }
}
