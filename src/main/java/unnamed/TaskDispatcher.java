package unnamed;

/** Runs tasks somewhere (a pool, a thread); it is itself the context of what it dispatches. */
public abstract class TaskDispatcher implements DispatchContext {
    public abstract void dispatch(DispatchContext context, Runnable block);
}
