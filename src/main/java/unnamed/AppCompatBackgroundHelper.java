/*
 * Keeps a view's background tint list and mode and applies them to whatever background the view
 * has. Loading the attributes, setting either value, or changing the background all lead to
 * applySupportBackgroundTint, so the stored tint follows each new drawable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;

/**
 * A view's background tint: loaded from the attributes, read and set, and applied again when the
 * background changes.
 */
public class AppCompatBackgroundHelper {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public AppCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Only backgroundTint is read here, so the mode stays null until
        // setSupportBackgroundTintMode sets it.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
            tintList = a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint);
        }
        // The typed array is recycled before the tint is applied.
        a.recycle();
        applySupportBackgroundTint();
    }

    public void applySupportBackgroundTint() {
        // When neither value is set, the background is left untouched instead of having its tint
        // cleared.
        if (tintList != null || tintMode != null) {
            tint(view.getBackground(), tintList, tintMode);
        }
    }

    /** Tints a drawable (when there is one) with the list and, when given, the mode. */
    public static void tint(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (drawable != null) {
            // Mutating first keeps the tint from reaching other views that share the same drawable
            // state.
            drawable.mutate();
            // A null list removes the tint, which happens when only the mode has been set.
            drawable.setTintList(tintList);
            if (tintMode != null) {
                drawable.setTintMode(tintMode);
            }
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintMode;
    }

    public void onSetBackgroundDrawable() {
        // The new background gets the stored tint applied to it.
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        // The resource id is not used. Only the newly set background is tinted.
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        tintList = tint;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applySupportBackgroundTint();
    }
}
