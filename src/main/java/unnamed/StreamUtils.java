/*
 * Static helpers: Kotlin's null-aware compareValues, a stream copy with an 8192-byte buffer, and a
 * pair of calls that install and later undo per-thread state for a TaskContext. enterContext and
 * restoreContext must be called as a pair with the same context, because restore matches saved
 * states to elements by iteration order.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;
import kotlin.io.ByteStreamsKt;

/**
 * Comparison and stream-copy functions of the Kotlin stdlib, under the names the app calls; entering
 * and leaving a TaskContext on the current thread.
 */
public class StreamUtils {
    protected StreamUtils() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int compare(Comparable a, Comparable b) {
        // Nulls sort first: the result is negative when only a is null, and 0 when both are.
        return ComparisonsKt.compareValues(a, b);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Returns the number of bytes copied; neither stream is closed.
        return ByteStreamsKt.copyTo(in, out, 8192);
    }

    /** What enterContext returns when the context has nothing to set on the thread. */
    public static final Object NO_STATE = new Object();

    /**
     * Sets each ThreadStateElement of the context on the current thread; returns their previous
     * states for restoreContext, or NO_STATE.
     */
    public static Object enterContext(TaskContext context, Object unused) {
        List<Object> previous = new ArrayList<>();
        for (Object element : context.elements.values()) {
            if (element instanceof ThreadStateElement) {
                // update returns the state it replaced; the list keeps those states in the
                // iteration order of context.elements.
                previous.add(((ThreadStateElement) element).update(context));
            }
        }
        // The shared sentinel replaces an empty list, so restoreContext can return at once.
        return previous.isEmpty() ? NO_STATE : previous;
    }

    /** Puts back the thread states that enterContext returned. */
    public static void restoreContext(TaskContext context, Object previous) {
        if (previous == NO_STATE || previous == null) {
            return;
        }
        // i walks the saved list in the same element order enterContext used. If the context's
        // elements changed between the two calls, states go to the wrong elements or get throws.
        List<?> states = (List<?>) previous;
        int i = 0;
        for (Object element : context.elements.values()) {
            if (element instanceof ThreadStateElement) {
                ((ThreadStateElement) element).restore(context, states.get(i++));
            }
        }
    }
}
