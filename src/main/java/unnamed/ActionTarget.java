/*
 * One interface for the window side: key events, finding and closing panels, and back presses.
 */
package unnamed;

import android.view.KeyEvent;

/** The window side of a content frame: handles keys and closes its panels. */
public interface ActionTarget {
    boolean handleKeyEvent(KeyEvent event);

    void closePanel(Object panel, boolean closingAll);

    Object getPanel(int featureId);

    void onBackPressed();
}
