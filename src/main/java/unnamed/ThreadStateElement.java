/*
 * Contract for thread-bound context state: update and restore are called as a pair, restore
 * receiving what update returned.
 */
package unnamed;

/** An element of a TaskContext that sets state on the thread running in it, and puts it back. */
public interface ThreadStateElement {
    /** Sets this element's state on the current thread; returns the state it replaced. */
    Object update(TaskContext context);

    void restore(TaskContext context, Object previous);
}
