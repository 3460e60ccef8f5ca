/*
 * A single-method handler of a key event that returns a boolean result.
 */
package unnamed;

import android.view.KeyEvent;

/** Takes a key event the way the window's default dispatch does. */
public interface KeyEventHandler {
    boolean onKeyEvent(KeyEvent event);
}
