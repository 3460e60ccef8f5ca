/*
 * A transition handler that only keeps the DispatcherFactory that made it, fixed at construction.
 */
package unnamed;

/** The handler a DispatcherFactory of kind 0 creates; it keeps its factory. */
public final class PrimaryTransitionHandler implements TransitionHandler {
    public final DispatcherFactory factory;

    public PrimaryTransitionHandler(DispatcherFactory factory) {
        this.factory = factory;
    }
}
