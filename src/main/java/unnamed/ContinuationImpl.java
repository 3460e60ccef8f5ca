/*
 * Subclasses supply the resumption; this class only stores the TaskContext given at construction
 * and returns it from getContext.
 */
package unnamed;

/** A suspended step in a TaskContext. */
public abstract class ContinuationImpl implements Resumable {
    public final TaskContext context;

    public ContinuationImpl(TaskContext context) {
        this.context = context;
    }

    @Override
    public TaskContext getContext() {
        return context;
    }
}
