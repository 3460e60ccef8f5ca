package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;

/**
 * A view's background tint: k loads it from the attributes, a applies it, h and i read the tint
 * list and mode, s and t set them, m and n follow a new background drawable or resource.
 */
public class q2 {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public q2(View view) {
        this.view = view;
    }

    public void k(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
            tintList = a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint);
        }
        a.recycle();
        a();
    }

    public void a() {
        if (tintList != null || tintMode != null) {
            tint(view.getBackground(), tintList, tintMode);
        }
    }

    /** Tints a drawable (when there is one) with the list and, when given, the mode. */
    public static void tint(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
        if (drawable != null) {
            drawable.mutate();
            drawable.setTintList(tintList);
            if (tintMode != null) {
                drawable.setTintMode(tintMode);
            }
        }
    }

    public ColorStateList h() {
        return tintList;
    }

    public PorterDuff.Mode i() {
        return tintMode;
    }

    public void m() {
        a();
    }

    public void n(int resId) {
        a();
    }

    public void s(ColorStateList tint) {
        tintList = tint;
        a();
    }

    public void t(PorterDuff.Mode mode) {
        tintMode = mode;
        a();
    }
}
