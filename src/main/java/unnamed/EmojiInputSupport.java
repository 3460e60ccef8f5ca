/*
 * Fills EditorInfo.hintText from a TextView's hint only when a connection exists and no hint is
 * set yet; the connection is returned unchanged, null included.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

/** Gives the input method the field's hint when its editor info has none. */
public final class EmojiInputSupport {
    public static InputConnection configure(EditorInfo info, InputConnection connection, View view) {
        if (connection != null && info.hintText == null && view instanceof TextView) {
            info.hintText = ((TextView) view).getHint();
        }
        return connection;
    }
}
