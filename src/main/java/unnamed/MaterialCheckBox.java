/*
 * Check box that can tint its button from theme colours. setUseMaterialThemeColors stores the flag
 * and sets or clears the button tint. On attach, the tint is rebuilt only if the flag is on and no
 * tint list is present. The colour list is built once and cached in tintList.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatCheckBox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Order matters: ColorStateList picks the first spec that matches, and a negated attribute
     * means that state must be absent, so enabled+checked is tested before enabled+unchecked, then
     * the disabled pair.
     */
    public static final int[][] CHECKBOX_STATES = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built on first call from three theme colours looked up by attribute id and layered with
     * weights 1.0, 0.54, 0.38 and 0.38, one per entry of CHECKBOX_STATES. Because the result is
     * cached, later theme changes are not picked up.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int colorControlNormal = ArrayUtilsBase.getThemeColor(this, 2130903299);
            int colorSurface = ArrayUtilsBase.getThemeColor(this, 2130903319);
            int colorPrimary = ArrayUtilsBase.getThemeColor(this, 2130903342);
            int[] iArr = new int[4];
            iArr[0] = ArrayUtilsBase.layerColors(colorPrimary, colorControlNormal, 1.0f);
            iArr[1] = ArrayUtilsBase.layerColors(colorPrimary, colorSurface, 0.54f);
            iArr[2] = ArrayUtilsBase.layerColors(colorPrimary, colorSurface, 0.38f);
            iArr[3] = ArrayUtilsBase.layerColors(colorPrimary, colorSurface, 0.38f);
            tintList = new ColorStateList(CHECKBOX_STATES, iArr);
        }
        return tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Passing null removes the tint, so the button falls back to its untinted drawable.
            setButtonTintList(null);
        }
    }
}
