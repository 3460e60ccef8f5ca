/*
 * Same as FieldDescriptor.of, but it returns the FieldKey type; the private constructor leaves of
 * as the only way to build one.
 */
package unnamed;

import java.util.Collections;

/** A field descriptor with no annotations, under the name the log request encoder uses. */
public final class FieldKey extends FieldDescriptor {
    private FieldKey(String name) {
        super(name, Collections.emptyMap());
    }

    public static FieldKey of(String name) {
        return new FieldKey(name);
    }
}
