/*
 * Groups static helpers: theme-colour lookups and blending delegated to MaterialColors, index
 * checks that throw IndexOutOfBoundsException naming the offending values, and a lookup that picks
 * out a continuation able to restore thread-local state.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.material.color.MaterialColors;

/**
 * Theme colours and colour layering; the bounds checks of arrays; the undispatched continuation that
 * keeps a context's thread state.
 */
public class ArrayUtilsBase {
    /**
     * Resolves the attribute against the view's theme; MaterialColors throws when the attribute is
     * not defined there.
     */
    public static int getThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /**
     * Unlike getThemeColor, an unresolved attribute yields 0 instead of throwing.
     */
    public static int resolveInt(Context context, int attr) {
        return MaterialColors.getColor(context, attr, 0);
    }

    public static int layerColors(int backgroundColor, int overlayColor, float overlayAlpha) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }

    /** A range copy may end at most at the array's size. */
    public static void checkBounds(int toIndex, int size) {
        // A toIndex equal to size passes, since the end of the range is exclusive.
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /** An element index must lie in 0..size-1. */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
    }

    /**
     * When the context is marked with ThreadStateMarker and the continuation is a
     * ThreadLocalContinuation, that one keeps state to restore on resume and is returned.
     */
    public static ThreadLocalContinuation findContinuation(Resumable continuation, TaskContext context, Object state) {
        // Both conditions must hold; otherwise null is returned and no thread state is recorded.
        if (context.get(ThreadStateMarker.INSTANCE) == null || !(continuation instanceof ThreadLocalContinuation)) {
            return null;
        }
        ThreadLocalContinuation found = (ThreadLocalContinuation) continuation;
        found.updateThreadContext(context, state);
        return found;
    }
}
