/*
 * A mutable holder filled in before AlertBuilderHolder.create reads it. create uses the context,
 * title, adapter and listeners, and everything except the context starts out null.
 */
package unnamed;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

/** What a dialog being built shows: a title or custom title, and a list of items. */
public class AlertParams {
    public final ContextWrapper context;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener clickListener;
    public DialogInterface.OnKeyListener keyListener;
    public View customTitleView;
    public Drawable icon;
    public CharSequence title;

    public AlertParams(ContextWrapper context) {
        this.context = context;
    }
}
