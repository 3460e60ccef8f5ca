package unnamed;

import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Emoji support of a text field: D loads whether it is on, N turns it on or off, z wraps a key
 * listener and E an input connection (both pass through: no emoji library is on the class path).
 */
public class j5 {
    public final EditText view;
    public final int kind;
    public boolean enabled = true;

    public j5(EditText view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    public void D(AttributeSet attrs, int defStyleAttr) {
        enabled = true;
    }

    public void N(boolean enabled) {
        this.enabled = enabled;
    }

    public KeyListener z(KeyListener listener) {
        return listener;
    }

    public InputConnection E(InputConnection connection, EditorInfo info) {
        return connection;
    }
}
