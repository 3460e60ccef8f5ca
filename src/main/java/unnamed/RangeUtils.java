/*
 * Static pass-throughs to Kotlin's closeFinally and coerceIn for Java callers.
 */
package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

/** kotlin.io and kotlin.ranges helpers, under the name the app's code calls them by. */
public final class RangeUtils {
    private RangeUtils() {
    }

    /**
     * When cause is non-null, a close failure is added to cause as suppressed rather than thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /**
     * Clamps the value: coerceIn(15, 0, 10) gives 10; a min above max throws
     * IllegalArgumentException.
     */
    public static int coerceIn(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static float coerceIn(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
