/*
 * Wraps a Throwable with a handled flag that can be flipped atomically across threads; the wrapper
 * itself is not a Throwable.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class HandledException {

    // Accessed by name through handledUpdater
    private volatile int _handled$volatile;
    public final Throwable cause;
    /**
     * The name string must match the field exactly, or class initialization fails; the updater
     * gives atomic updates without an AtomicInteger per instance.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(HandledException.class, "_handled$volatile");

    public HandledException(Throwable cause, boolean handled) {
        this.cause = cause;
        this._handled$volatile = handled ? 1 : 0;
    }

    @Override
    public final String toString() {
        // Uses the runtime subclass name, so a subclass prints as its own name followed by
        // [cause].
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}
