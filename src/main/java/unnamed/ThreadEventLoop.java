/*
 * Abstract event loop that reports the thread running its tasks.
 */
package unnamed;

/** An event loop that runs its tasks on one thread. */
public abstract class ThreadEventLoop {
    public abstract Thread getThread();
}
