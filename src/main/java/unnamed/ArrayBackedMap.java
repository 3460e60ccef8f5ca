/*
 * Adds the java.util.Map interface on top of the inherited storage. The key, value and entry views
 * are built on first request and then reused. The bulk operations loop over the inherited
 * containsKey, remove and put, and read the inherited size field to tell whether anything changed.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ArrayBackedMap extends ConstructorCache implements Map {
    // Collection views are created lazily and cached
    public EntrySetView entrySetView;
    public KeySetView keySetView;
    public ValuesView valuesView;

    @Override
    public final Set entrySet() {
        EntrySetView entrySetView = this.entrySetView;
        if (entrySetView != null) {
            return entrySetView;
        }
        EntrySetView value = new EntrySetView(this, 0);
        this.entrySetView = value;
        return value;
    }

    /**
     * Returns false at the first key the map lacks, without checking the rest; an empty collection
     * yields true.
     */
    public final boolean containsAllKeys(Collection collection) {
        for (Object obj : collection) {
            if (!super.containsKey(obj)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Set keySet() {
        KeySetView keySetView = this.keySetView;
        if (keySetView != null) {
            return keySetView;
        }
        KeySetView value = new KeySetView(this);
        this.keySetView = value;
        return value;
    }

    public final boolean removeAllKeys(Collection collection) {
        // Compares the size before and after the removals, so absent keys do not count; it returns
        // true when at least one key was actually removed.
        int size = this.size;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            super.remove(it.next());
        }
        return size != this.size;
    }

    @Override
    public final void putAll(Map map) {
        int i = this.size;
        // Requests room for the current size plus the incoming count before inserting; keys
        // already present make this an upper bound, e.g. 3 entries plus 2 overlapping ones request
        // 5 for 3 keys.
        ensureCapacity(map.size() + i);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        ValuesView values = this.valuesView;
        if (values != null) {
            return values;
        }
        ValuesView values2 = new ValuesView(this);
        this.valuesView = values2;
        return values2;
    }

    /**
     * The initial capacity is handed straight to the inherited constructor.
     */
    public ArrayBackedMap(int i) {
        super(i);
    }
}
