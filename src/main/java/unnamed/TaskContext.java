/*
 * Map of context elements keyed by their context key. plus copies the map instead of changing it,
 * so adding an element never alters an existing context.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a task runs with: its elements, one per key. */
public final class TaskContext {
    public static final TaskContext EMPTY = new TaskContext(new LinkedHashMap<>());

    public final Map<Object, Object> elements;

    private TaskContext(Map<Object, Object> elements) {
        this.elements = elements;
    }

    public Object get(Object key) {
        return elements.get(key);
    }

    /** This context with element added, replacing the one under the same key. */
    public TaskContext plus(Object element) {
        // LinkedHashMap keeps insertion order, which StreamUtils' enter and restore depend on;
        // replacing an existing key keeps that key's original position.
        Map<Object, Object> combined = new LinkedHashMap<>(elements);
        // A ContextElement supplies its own key. Any other object is keyed by its class, so two
        // plain elements of the same class replace each other.
        combined.put(element instanceof ContextElement ? ((ContextElement) element).contextKey() : element.getClass(), element);
        return new TaskContext(combined);
    }
}
