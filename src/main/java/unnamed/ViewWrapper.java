/*
 * Delegates to ThemeChecker.checkTheme with the view and its context and adds no logic of its own.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** Checks that a view's context has an AppCompat theme. */
public final class ViewWrapper {
    public static void wrap(View view, Context context) {
        ThemeChecker.checkTheme(view, context);
    }
}
