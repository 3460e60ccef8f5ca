/*
 * Minimal indexed read access: a size and the item at each index.
 */
package unnamed;

/** A list read by index. */
public interface IndexedList {
    int size();

    Object getItem(int index);
}
