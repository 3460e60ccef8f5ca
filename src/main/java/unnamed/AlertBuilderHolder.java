package unnamed;

import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;

/** Builds a list dialog from its parameters. */
public class AlertBuilderHolder {
    public final AlertParams params;

    public AlertBuilderHolder(Context context) {
        params = new AlertParams(new ContextThemeWrapper(context, context.getTheme()));
    }

    public UploadDialog create() {
        AlertParams p = params;
        UploadDialog dialog = new UploadDialog(p.context);
        if (p.title != null) {
            dialog.setTitle(p.title);
        }
        if (p.adapter != null) {
            ListView list = new ListView(p.context);
            list.setAdapter(p.adapter);
            if (p.clickListener != null) {
                list.setOnItemClickListener((parent, view, position, id) -> p.clickListener.onClick(dialog, position));
            }
            dialog.setContentView(list);
        }
        dialog.setOnKeyListener(p.keyListener);
        return dialog;
    }
}
