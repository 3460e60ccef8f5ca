/*
 * Fixes an androidx ArrayMap to Object keys and values and adds a putAll that takes another such
 * map directly.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/** An array map of any keys and values, whose entries can be copied from another. */
public class IndexedArrayMap extends ArrayMap<Object, Object> {
    public IndexedArrayMap(int capacity) {
        super(capacity);
    }

    public void putAll(IndexedArrayMap map) {
        // The cast selects SimpleArrayMap's overload; an IndexedArrayMap is also a Map, so without
        // it the call would be ambiguous.
        super.putAll((SimpleArrayMap<Object, Object>) map);
    }
}
