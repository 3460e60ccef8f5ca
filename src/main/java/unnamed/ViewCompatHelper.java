/*
 * Two static helpers: one passes an insets listener straight to ViewCompat, the other hands
 * content to a view and returns what the view did not take.
 */
package unnamed;

import android.content.ClipData;
import android.os.Build;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/** ViewCompat's insets listener, under the name the call screen uses; content handed to a view. */
public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    /**
     * Hands content to the view; returns what it didn't take, null when it took it all. Before
     * API 31 an editor takes the clip's text at its cursor.
     */
    public static Object performReceiveContent(View view, Object content) {
        // From API 31 the platform's own receive path decides what is consumed and what is
        // returned.
        if (Build.VERSION.SDK_INT >= 31 && content instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) content);
        }
        // Each clip item is coerced to text and inserted at the selection start; with no selection
        // getSelectionStart gives -1, and max turns it into 0, the start of the text.
        if (view instanceof EditText && content instanceof ContentInfoBuilderCompat) {
            EditText editor = (EditText) view;
            ClipData clip = ((ContentInfoBuilderCompat) content).clip;
            for (int i = 0; i < clip.getItemCount(); i++) {
                editor.getText().insert(Math.max(editor.getSelectionStart(), 0), clip.getItemAt(i).coerceToText(view.getContext()));
            }
            return null;
        }
        // Anything else, such as a view that is not an editor before API 31, is returned whole as
        // not taken.
        return content;
    }
}
