/*
 * A static factory for asynchronous handlers on a given looper, through HandlerCompat so it also
 * runs below the API level that added createAsync.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;

/** A handler whose messages aren't held back by the looper's sync barriers. */
public final class LooperHandlers {
    private LooperHandlers() {
    }

    public static Handler createAsync(Looper looper) {
        return HandlerCompat.createAsync(looper);
    }
}
