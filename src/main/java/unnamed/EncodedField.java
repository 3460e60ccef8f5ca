/*
 * Adds nothing to FieldDescriptor; the constructor passes the name and properties map straight to
 * it.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.Map;

/** A field descriptor, under the name the storage metrics encoder uses. */
public final class EncodedField extends FieldDescriptor {
    public EncodedField(String name, Map<Class<?>, Annotation> properties) {
        super(name, properties);
    }
}
