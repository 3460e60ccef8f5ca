/*
 * Reads the event store's SQLite database and builds one TransportContext for each transport
 * context that at least one event refers to. Joining with events drops contexts that have no
 * events, and DISTINCT drops the repeats a context with many events would give.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/** A query of the event store; kind 19 lists the transport contexts that have events. */
public final class StoreFunction {
    public final int kind;

    public StoreFunction(int kind) {
        this.kind = kind;
    }

    public Object apply(SQLiteDatabase database) {
        List<TransportContext> contexts = new ArrayList<>();
        // try-with-resources closes the cursor even if building a context throws.
        try (Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras "
                + "FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0])) {
            while (cursor.moveToNext()) {
                // extras is stored as Base64 text; a NULL column stays null instead of being
                // decoded.
                String extras = cursor.getString(3);
                // Columns read: 1 is backend_name, 3 is extras, 2 is the priority value mapped
                // through PriorityMapping.
                contexts.add(new TransportContext(cursor.getString(1),
                        extras == null ? null : Base64.decode(extras, Base64.DEFAULT),
                        PriorityMapping.fromValue(cursor.getInt(2))));
            }
        }
        return contexts;
    }
}
