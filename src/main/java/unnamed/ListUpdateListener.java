/*
 * Receives notice of ranges in a list that were changed, inserted, moved or removed.
 */
package unnamed;

public interface ListUpdateListener {
    void onRangeChanged(int i, int i2);

    void onRangeInserted(int i, int i2);

    void onRangeMoved(int i, int i2);

    void onRangeRemoved(int i, int i2);
}
