/*
 * Migration that reads the named private shared preferences file, limited to the given keys, and
 * asks a MigrationJob whether to run.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

/** The migration of a DataStore's shared preferences file, of the given name, into it. */
public final class SyncStep extends SyncSource {
    public final MigrationJob shouldRun;

    public SyncStep(Context context, String name, Set<String> keys, MigrationJob shouldRun, CleanupJob migrate) {
        this.shouldRun = shouldRun;
        // The CleanupJob becomes the inherited syncer, so it is what moves the values.
        this.syncer = migrate;
        this.prefsKey = keys;
        // getSharedPreferences runs each time the provider is called, not at construction.
        this.prefsProvider = () -> context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean shouldSync(Object value) {
        return shouldRun.test(value);
    }
}
