/*
 * Clears its ObjectBuffer by setting its size to zero when the buffer holds no elements; a
 * non-empty buffer reaches Errors.throwClassCastException instead.
 */
package unnamed;

public class ObjectBufferHolder extends ClearableBase {

    public final ObjectBuffer buffer = new ObjectBuffer();

    @Override
    public final void clear() {
        int size = buffer.size;
        Object[] elements = buffer.elements;
        if (size <= 0) {
            for (int i = 0; i < size; i++) {
                elements[i] = null;
            }
            buffer.size = 0;
            return;
        }
        elements[0].getClass();
        Errors.throwClassCastException();
    }
}
