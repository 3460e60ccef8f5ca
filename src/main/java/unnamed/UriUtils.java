/*
 * Static helpers: wrap and listOf give a one-element list, readLongProperty parses a long system
 * property with range checks, and reportException hands a throwable to the current thread's
 * uncaught exception handler.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

/** A single picked Uri as the list attachFiles takes; a bounded long system property; uncaught job failures. */
public final class UriUtils {
    private UriUtils() {
    }

    public static <T> List<T> wrap(T item) {
        return listOf(item);
    }

    /**
     * Collections.singletonList is fixed-size: adding to or removing from it throws
     * UnsupportedOperationException.
     */
    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }

    /** The system property as a long, or defaultValue when unset; outside min..max it fails. */
    public static long readLongProperty(String name, long defaultValue, long min, long max) {
        String text = System.getProperty(name);
        if (text == null) {
            return defaultValue;
        }
        long value;
        try {
            // A value such as "12x" fails here and is reported as unrecognized, before any range
            // check.
            value = Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + text + "'");
        }
        // Both bounds are inclusive: with min 1 and max 10, "10" is returned and "11" throws.
        if (value < min || value > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + value + "'");
        }
        return value;
    }

    /** A job's failure that nobody handled goes to the thread's uncaught exception handler. */
    public static void reportException(JobContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
