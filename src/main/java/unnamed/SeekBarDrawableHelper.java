/*
 * Reads an AppCompat tickMark drawable from the seek bar's attributes and draws it once per step
 * across the track, centred vertically.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;

/** A seek bar's tick mark: read from its attributes and drawn at each step. */
public class SeekBarDrawableHelper {
    public final SeekBar view;
    public Drawable tickMark;

    public SeekBarDrawableHelper(SeekBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        tickMark = a.getDrawableIfKnown(R.styleable.AppCompatSeekBar_tickMark);
        if (tickMark != null) {
            // Set as callback so the drawable's invalidations redraw the seek bar.
            tickMark.setCallback(view);
        }
        a.recycle();
    }

    public void drawTickMarks(Canvas canvas) {
        int count = view.getMax();
        // A max of 0 or 1 draws no ticks.
        if (tickMark == null || count <= 1) {
            return;
        }
        // Sizes below 2, such as -1 for none, become 2, so the mark spans at least 2 px around the
        // origin.
        int halfWidth = Math.max(tickMark.getIntrinsicWidth(), 2) / 2;
        int halfHeight = Math.max(tickMark.getIntrinsicHeight(), 2) / 2;
        tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        // A 280 px track with max 4 gives spacing 70 and five ticks at 0, 70, 140, 210 and 280.
        float spacing = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / (float) count;
        int saved = canvas.save();
        canvas.translate(view.getPaddingLeft(), view.getHeight() / 2f);
        for (int i = 0; i <= count; i++) {
            tickMark.draw(canvas);
            canvas.translate(spacing, 0);
        }
        canvas.restoreToCount(saved);
    }
}
