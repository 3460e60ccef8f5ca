/*
 * Gives a CompletionNode a lock-free value slot and a wake-up step. casValue sets the node's value
 * atomically through a field updater. complete then wakes every thread waiting on the node's
 * monitor, and those threads find whatever value was set before.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** Sets a CompletionNode's value once and wakes whoever waits on it. */
public final class FutureSupport {
    /** The value of a future completed without one. */
    public static final Object COMPLETED_VALUE = new Object();
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();

    private FutureSupport() {
    }

    public static void complete(CompletionNode node) {
        // notifyAll must be called while holding the node's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (node) {
            node.notifyAll();
        }
    }

    /** What a failed future holds. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static final class AtomicHelper {
        /**
         * newUpdater requires CompletionNode to have a volatile reference field named value; if it
         * does not, class initialization fails.
         */
        private static final AtomicReferenceFieldUpdater<CompletionNode, Object> VALUE =
                AtomicReferenceFieldUpdater.newUpdater(CompletionNode.class, Object.class, "value");

        public boolean casValue(CompletionNode node, Object expect, Object update) {
            // Succeeds only if the node's value is still expect, so of two racing sets from the
            // same expected value, exactly one wins.
            return VALUE.compareAndSet(node, expect, update);
        }
    }
}
