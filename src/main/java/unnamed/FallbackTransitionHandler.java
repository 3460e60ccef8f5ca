/*
 * A TransitionHandler that only holds the DispatcherFactory it was made from, in a final field,
 * and has no behaviour of its own.
 */
package unnamed;

/** The handler a DispatcherFactory of any other kind creates; it keeps its factory. */
public final class FallbackTransitionHandler implements TransitionHandler {
    public final DispatcherFactory factory;

    public FallbackTransitionHandler(DispatcherFactory factory) {
        this.factory = factory;
    }
}
