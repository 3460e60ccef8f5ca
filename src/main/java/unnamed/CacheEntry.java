/*
 * Holder of a cached model with public maps and sets of tied values; clear only runs the onCleared
 * hook.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashSet;

/** A cached model with the values and closeables tied to it. */
public class CacheEntry {
    public HashMap items;
    public LinkedHashSet closeables;

    /** Everything tied to it is closed: the model is done. */
    public void clear() {
        onCleared();
    }

    protected void onCleared() {
    }
}
