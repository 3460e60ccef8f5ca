/*
 * Builds a transition handler from the kind fixed at construction: kind 0 yields a primary
 * handler, any other value a fallback handler, each given this factory.
 */
package unnamed;

public final class DispatcherFactory extends TransitionListener {
    public final int kind;

    public DispatcherFactory(int kind) {
        super(0);
        this.kind = kind;
    }

    public final TransitionHandler create() {
        switch (this.kind) {
            case 0:
                return new PrimaryTransitionHandler(this);
            default:
                return new FallbackTransitionHandler(this);
        }
    }
}
