/*
 * Preferences migration step: builds a fresh snapshot from the current one plus any shared
 * preference it lacks, then freezes it.
 */
package unnamed;

import java.util.Map;

/** Copies the shared preferences that the current preferences lack into a new snapshot. */
public final class CleanupJob implements Syncer {
    public final int arity;
    public final Object continuation;

    public CleanupJob(int arity, Object continuation) {
        this.arity = arity;
        this.continuation = continuation;
    }

    @Override
    public Object sync(PrefsEditor prefs, Object current) {
        PreferencesSnapshot currentSnapshot = (PreferencesSnapshot) current;
        PreferencesSnapshot migrated = new PreferencesSnapshot(false);
        // Current values go in first, so putIfAbsent keeps them on a clash: current {a=1} with
        // shared {a=2, b=3} gives {a=1, b=3}.
        migrated.values.putAll(currentSnapshot.values);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            migrated.values.putIfAbsent(entry.getKey(), entry.getValue());
        }
        migrated.frozen = true;
        return migrated;
    }
}
