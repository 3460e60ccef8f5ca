/*
 * A plain holder that pairs a SyncSource with a continuation and an int label, all three fixed at
 * construction.
 */
package unnamed;

/** The clean-up a migration leaves to run once all migrations are done. */
public final class ContactSyncItem {
    public final SyncSource source;
    public final Object continuation;
    public final int label;

    public ContactSyncItem(SyncSource source, Object continuation, int label) {
        this.source = source;
        this.continuation = continuation;
        this.label = label;
    }
}
