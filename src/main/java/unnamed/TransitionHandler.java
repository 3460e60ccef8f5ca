package unnamed;

/** What a DispatcherFactory creates: the primary or the fallback handler. */
public interface TransitionHandler {
}
