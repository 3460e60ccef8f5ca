/*
 * Every editor action, whatever its id or key event, triggers SearchClickHandler kind 1 on the
 * same view and is reported as consumed by returning true.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import ru.norlaza.MainActivity;

/** The keyboard's search or enter key in the chat's search line runs the search. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public EditorActionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        new SearchClickHandler(activity, 1).onClick(view);
        return true;
    }
}
