/*
 * Reads theme attributes from a Context once, at construction: an enabled flag (default false),
 * the elevation, radius and padding ints, and the display density, all kept as final fields.
 */
package unnamed;

import android.content.Context;

public final class ThemeConfig {
    /**
     * Math.round turns 5.1000000000000005 into 5.
     */
    public static final int DEFAULT_PADDING = (int) Math.round(5.1000000000000005);

    public final boolean enabled;
    public final int elevation;
    public final int radius;

    public final float density;

    public final int padding;

    public ThemeConfig(Context context) {
        // Values are captured here, so later theme or configuration changes do not show up in this
        // object.
        boolean enabled = ThemeUtils.resolveBoolean(context, 2130903490, false);
        int elevation = ArrayUtilsBase.resolveInt(context, 2130903489);
        int radius = ArrayUtilsBase.resolveInt(context, 2130903488);
        int padding = ArrayUtilsBase.resolveInt(context, 2130903342);
        float density = context.getResources().getDisplayMetrics().density;

        this.enabled = enabled;
        this.elevation = elevation;
        this.radius = radius;
        this.padding = padding;
        this.density = density;
    }
}
