/*
 * Tracks an on/off emoji flag for a text field and hands its key listener and input connection
 * back unchanged, so the field behaves as though no emoji processing were present.
 */
package unnamed;

import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Emoji support of a text field: whether it is on, and the key listener and input connection it
 * wraps (both pass through: no emoji library is on the class path).
 */
public class AppCompatEmojiEditTextHelper {
    public final EditText view;
    public final int kind;
    public boolean enabled = true;

    public AppCompatEmojiEditTextHelper(EditText view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    /**
     * Ignores attrs and defStyleAttr and turns the flag back on, undoing any earlier
     * setEnabled(false).
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public KeyListener getKeyListener(KeyListener listener) {
        return listener;
    }

    public InputConnection onCreateInputConnection(InputConnection connection, EditorInfo info) {
        return connection;
    }
}
