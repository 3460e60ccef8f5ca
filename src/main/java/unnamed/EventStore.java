/*
 * Pairs a SQLite database with a clock. inTransaction wraps a StoreFunction in begin,
 * mark-successful and end, so that its writes commit together or not at all.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.time.Clock;

/** The database of events waiting for upload, and the clock that stamps them. */
public final class EventStore {
    public final SQLiteDatabase database;
    public final Clock clock;

    public EventStore(SQLiteDatabase database, Clock clock) {
        this.database = database;
        this.clock = clock;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Runs function in one transaction; it is rolled back if function throws. */
    public Object inTransaction(StoreFunction function) {
        database.beginTransaction();
        try {
            Object result = function.apply(database);
            // Marked successful only after apply returns; if apply throws, this line is skipped
            // and endTransaction rolls back.
            database.setTransactionSuccessful();
            return result;
        } finally {
            // Runs on both paths, so the transaction is always ended even when apply throws.
            database.endTransaction();
        }
    }
}
