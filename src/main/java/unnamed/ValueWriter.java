/*
 * Writes values under FieldDescriptor keys; each method returns a ValueWriter, allowing chained
 * calls.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter {
    ValueWriter writeInt(FieldDescriptor field, int value) throws IOException;

    ValueWriter writeLong(FieldDescriptor field, long value) throws IOException;

    ValueWriter writeObject(FieldDescriptor field, Object value) throws IOException;
}
