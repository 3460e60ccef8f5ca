/*
 * AppCompat dialog with a public way to run the standard key dispatch on events received
 * elsewhere.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;

/** An AppCompat dialog (a menu's or an upload's) whose key events can be passed on to it. */
public class UploadDialog extends AppCompatDialog {
    public UploadDialog(Context context) {
        super(context);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Calls the superclass dispatch directly, so an override of dispatchKeyEvent in a subclass
        // is bypassed.
        return super.dispatchKeyEvent(event);
    }
}
