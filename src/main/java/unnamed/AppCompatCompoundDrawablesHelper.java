/*
 * Keeps a tint list and mode for a text view's compound drawables and applies them to every
 * drawable the view reports in relative order. The list comes from the drawableTint attribute at
 * inflation or from its setter, and the mode comes only from its setter. Neither setter repaints
 * anything, so applyCompoundDrawablesTints must be called after a change. Separately, a change of
 * text appearance copies its all-caps flag onto the view.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;

/** A text view's compound-drawable tint and its text appearance's all-caps. */
public class AppCompatCompoundDrawablesHelper {
    public final TextView view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public AppCompatCompoundDrawablesHelper(TextView view) {
        this.view = view;
    }

    /**
     * Only drawableTint is read, so tintMode keeps whatever its setter stored, and without the
     * attribute the earlier tint list also stays.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
        if (a.hasValue(R.styleable.AppCompatTextView_drawableTint)) {
            tintList = a.getColorStateList(R.styleable.AppCompatTextView_drawableTint);
        }
        a.recycle();
    }

    public void applyCompoundDrawablesTints() {
        if (tintList == null && tintMode == null) {
            return;
        }
        // The relative array has start, top, end and bottom slots, and each one is handed to the
        // tint helper as it is.
        for (Drawable drawable : view.getCompoundDrawablesRelative()) {
            AppCompatBackgroundHelper.tint(drawable, tintList, tintMode);
        }
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        return tintList;
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return tintMode;
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        tintList = tint;
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
    }

    public void onSetTextAppearance(Context context, int resId) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, resId, R.styleable.TextAppearance);
        // Without the attribute, the view's current all-caps setting is left unchanged.
        if (a.hasValue(R.styleable.TextAppearance_textAllCaps)) {
            view.setAllCaps(a.getBoolean(R.styleable.TextAppearance_textAllCaps, false));
        }
        a.recycle();
    }
}
