/*
 * Forwards to AppCompat's ThemeUtils check of the view against the given context's theme.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** Checks that a view's context has an AppCompat theme. */
public final class ThemeChecker {
    public static void checkTheme(View view, Context context) {
        androidx.appcompat.widget.ThemeUtils.checkAppCompatTheme(view, context);
    }
}
