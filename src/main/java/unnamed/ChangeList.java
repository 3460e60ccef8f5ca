/*
 * ArrayList of callbacks whose getSize returns the same count as size().
 */
package unnamed;

import java.util.ArrayList;

/** A list of callbacks, newest last. */
public class ChangeList extends ArrayList<Object> {
    public int getSize() {
        return size();
    }
}
