/*
 * Builds two callbacks for a named data store, picked by kind. Kind 0 takes a
 * DataCorruptionException, logs a warning naming the store and the current process id, and returns
 * a new PreferencesSnapshot built with true. Any other kind takes a Context and returns a wrapped
 * SyncStep built from the store name, the shared MigrationSet and StoreSet entry sets, a
 * MigrationJob and a CleanupJob.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;

public final class DataStoreTask implements UnaryFunction {
    public final DataStoreOwner storeHolder;
    public final int kind;

    public DataStoreTask(DataStoreOwner owner, int kind) {
        this.kind = kind;
        storeHolder = owner;
    }

    @Override
    public final Object apply(Object l) {
        int tmpKind = kind;
        DataStoreOwner owner = storeHolder;
        // The argument's type depends on kind, so a mismatched argument fails on the cast;
        // getClass on it makes a null argument fail with NullPointerException.
        switch (tmpKind) {
            case 0:
                DataCorruptionException ex = (DataCorruptionException) l;
                ex.getClass();
                Log.w(ClassReflection.kotlinClass(DataStoreOwner.class).simpleName(), "CorruptionException in " + owner.name + " DataStore running in process " + android.os.Process.myPid(), ex);

                return new PreferencesSnapshot(true);
            default:
                Context context = (Context) l;
                context.getClass();
                String str = owner.name;
                LinkedHashSet linkedHashSet = MigrationSet.entries;
                linkedHashSet.getClass();
                MigrationJob migrationJob = new MigrationJob(linkedHashSet, null, 2);
                CleanupJob cleanupJob = new CleanupJob(3, null);
                LinkedHashSet storeEntries = StoreSet.entries;
                return UriUtils.wrap(new SyncStep(context, str, storeEntries, migrationJob, cleanupJob));
        }
    }
}
