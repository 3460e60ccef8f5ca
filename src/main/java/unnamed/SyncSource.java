/*
 * Base of a preferences migration: subclasses decide in shouldSync whether to run on a value, and
 * set the syncer, the preference source and the key selection.
 */
package unnamed;

/**
 * A migration from shared preferences: whether it runs on the current data, and how it moves the
 * preferences (prefsProvider's, limited to prefsKey) into it.
 */
public abstract class SyncSource {
    public Syncer syncer;
    public PrefsProvider prefsProvider;
    public Object prefsKey;

    public abstract boolean shouldSync(Object value);
}
