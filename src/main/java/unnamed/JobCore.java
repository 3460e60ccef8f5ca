/*
 * A static holder of the atomic updater for CoroutineBase's field named state.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Reads and sets a job's state atomically. */
public final class JobCore {
    /**
     * Looked up by name when this class loads, so the field must exist and be volatile.
     */
    public static final AtomicReferenceFieldUpdater<CoroutineBase, Object> STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(CoroutineBase.class, Object.class, "state");

    private JobCore() {
    }
}
