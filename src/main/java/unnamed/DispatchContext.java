package unnamed;

/** The context a task is dispatched in. */
public interface DispatchContext {
}
