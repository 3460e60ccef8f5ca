/*
 * Either builds a dialog or pools objects, depending on the constructor. create() shows
 * params.title and wraps params.adapter in a ListView. The pool works last in, first out, with a
 * fixed capacity.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Builds a list dialog from its parameters; made with a size instead, it is a pool of that many
 * reusable objects (acquire, release).
 */
public class AlertBuilderHolder {
    public final AlertParams params;
    private final Object[] pool;
    private int pooled;

    public AlertBuilderHolder(Context context) {
        params = new AlertParams(new ContextThemeWrapper(context, context.getTheme()));
        // A dialog builder gets an empty pool: acquire returns null and release returns false.
        pool = new Object[0];
    }

    public AlertBuilderHolder(int maxPoolSize) {
        params = null;
        pool = new Object[maxPoolSize];
    }

    public Object acquire() {
        // An empty pool returns null, so the caller has to create a new object.
        if (pooled == 0) {
            return null;
        }
        Object instance = pool[--pooled];
        // The slot is cleared so that the pool no longer holds a reference to an object it has
        // given out.
        pool[pooled] = null;
        return instance;
    }

    public boolean release(Object instance) {
        // Releasing the same object twice throws an exception. The check walks all pooled objects.
        for (int i = 0; i < pooled; i++) {
            if (pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        // When the pool is full, the object is not kept and the method returns false. For example,
        // the third release into a pool of size 2.
        if (pooled == pool.length) {
            return false;
        }
        pool[pooled++] = instance;
        return true;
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
                // The click reaches the listener with the item's position, as a DialogInterface
                // click does.
                list.setOnItemClickListener((parent, view, position, id) -> p.clickListener.onClick(dialog, position));
            }
            dialog.setContentView(list);
        }
        dialog.setOnKeyListener(p.keyListener);
        return dialog;
    }
}
