/*
 * A SimpleArrayMap that copies its entry count into the public size field after every put,
 * removeAt, putAll and clear.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;

/** View constructors by class name; size is the entry count, kept as the map changes. */
public class ConstructorCache extends SimpleArrayMap<Object, Object> {
    public int size;

    public ConstructorCache(int capacity) {
        super(capacity);
    }

    @Override
    public Object put(Object key, Object value) {
        Object old = super.put(key, value);
        // size() is read after super.put, so replacing the value of an existing key leaves the
        // count unchanged.
        size = size();
        return old;
    }

    @Override
    public Object removeAt(int index) {
        Object old = super.removeAt(index);
        size = size();
        return old;
    }

    @Override
    public void putAll(SimpleArrayMap<?, ?> map) {
        super.putAll(map);
        size = size();
    }

    @Override
    public void clear() {
        super.clear();
        // A cleared map has no entries, so 0 is set without calling size().
        size = 0;
    }
}
