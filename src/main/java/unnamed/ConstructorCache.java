package unnamed;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Constructor;

/** View constructors by class name. */
public class ConstructorCache extends SimpleArrayMap<String, Constructor<?>> {
    public ConstructorCache(int capacity) {
        super(capacity);
    }
}
