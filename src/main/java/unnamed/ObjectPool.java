/*
 * Holds one listener; volatile makes each write visible to other threads at once, without locking.
 */
package unnamed;

/** A process-wide slot for a listener that must not outlive the screen that set it. */
public final class ObjectPool {
    public volatile Object listener;
}
