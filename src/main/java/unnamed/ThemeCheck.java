/*
 * Checks nothing: returns the context wrapped by AppCompat's TintContextWrapper.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.widget.TintContextWrapper;

/** Wraps a context so that its resources tint AppCompat drawables. */
public final class ThemeCheck {
    public static Context verify(Context context) {
        return TintContextWrapper.wrap(context);
    }
}
