/*
 * A static helper that installs an insets listener on a view through ViewCompat, replacing any
 * listener set on that view this way before.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/** ViewCompat's insets listener, under the name the main screen uses. */
public final class InsetsListenerRegistrar {
    /**
     * Private, so the class is only used through its static method.
     */
    private InsetsListenerRegistrar() {
    }

    public static void register(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
