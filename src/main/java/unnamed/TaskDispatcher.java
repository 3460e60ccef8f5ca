/*
 * Abstract dispatcher keyed by the fixed Key.DISPATCHER, so a TaskContext holds at most one
 * dispatcher; adding another replaces it.
 */
package unnamed;

/**
 * Runs tasks somewhere (a pool, a thread); it is itself the context of what it dispatches, and the
 * element of a TaskContext under Key.DISPATCHER.
 */
public abstract class TaskDispatcher implements DispatchContext, ContextElement {
    public abstract void dispatch(DispatchContext context, Runnable block);

    @Override
    public Object contextKey() {
        return Key.DISPATCHER;
    }
}
