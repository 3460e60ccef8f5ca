/*
 * Names one field and maps annotation types to annotation instances for it. The static of gives
 * the common case of a field with no annotations.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

/** A field's name and its annotations (such as its proto number), as an encoder writes it. */
public class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Annotation> properties;

    public FieldDescriptor(String name, Map<Class<?>, Annotation> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String name) {
        // Collections.emptyMap is immutable and shared, so no annotations can be added to a
        // descriptor built this way.
        return new FieldDescriptor(name, Collections.emptyMap());
    }
}
