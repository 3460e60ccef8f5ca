/*
 * Pairs a load kind with the Context used to open the resource; both are fixed at construction.
 */
package unnamed;

import android.content.Context;

/** How a resource is opened: kind 1 as a file descriptor, 2 as a drawable, else as a stream. */
public class ResourceLoadInfo {
    public final int kind;
    public final Context context;

    public ResourceLoadInfo(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }
}
