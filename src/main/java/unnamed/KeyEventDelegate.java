/*
 * Forwards every key event to the wrapped upload dialog and returns the dialog's boolean result
 * unchanged.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventDelegate implements KeyEventHandler {
    public final UploadDialog handler;

    public KeyEventDelegate(UploadDialog handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        return this.handler.handleKeyEvent(keyEvent);
    }
}
