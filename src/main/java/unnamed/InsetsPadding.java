/*
 * An insets listener that sets the view's padding to fixed base values plus the current insets on
 * each side, so repeated calls never accumulate padding. The bottom uses the stable inset, or for
 * kind 1 the larger of that and the system window inset. The insets are returned unconsumed, so
 * child views still receive them.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a view's own padding and adds the system bar insets to it. Kind 1 (the main screen) also
 * makes room for the keyboard at the bottom.
 */
public final class InsetsPadding implements OnApplyWindowInsetsListener {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int kind;

    public InsetsPadding(int left, int top, int right, int bottom, int kind) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int bottomInset = insets.getStableInsetBottom();
        // Example: base bottom 16, stable inset 48 and system window inset 900 with the keyboard
        // up give padding 916 for kind 1 and 64 for any other kind.
        if (kind == 1) {
            // The system window inset includes the keyboard while it is shown.
            bottomInset = Math.max(bottomInset, insets.getSystemWindowInsetBottom());
        }
        view.setPadding(left + insets.getSystemWindowInsetLeft(), top + insets.getSystemWindowInsetTop(),
                right + insets.getSystemWindowInsetRight(), bottom + bottomInset);
        return insets;
    }
}
