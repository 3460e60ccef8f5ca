package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** ContextCompat's permission check, under the name the attach menu uses. */
public final class CompatUtils {
    private CompatUtils() {
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
