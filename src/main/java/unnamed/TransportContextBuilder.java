/*
 * Mutable holder of a Priority, null until set.
 */
package unnamed;

import com.google.android.datatransport.Priority;

/** A TransportContext builder, with its priority. */
public final class TransportContextBuilder {
    public Priority priority;
}
