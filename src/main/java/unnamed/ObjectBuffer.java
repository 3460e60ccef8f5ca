/*
 * Starts with a zero-length array and size 0; nothing here ever grows the array.
 */
package unnamed;

/** Objects kept in an array; the first size of them are in use. */
public final class ObjectBuffer {
    public Object[] elements = new Object[0];
    public int size;
}
