/*
 * Keys are plain Objects, so any type can serve as one.
 */
package unnamed;

/** An element of a TaskContext, kept there under its contextKey. */
public interface ContextElement {
    Object contextKey();
}
