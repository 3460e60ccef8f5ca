/*
 * Typed value container reporting its type and size, with clear and get.
 */
package unnamed;

public interface ValueSource
{
    Class getValueType();

    int size();
    void clear();
    Object get();
}
