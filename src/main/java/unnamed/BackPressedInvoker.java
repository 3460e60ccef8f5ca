/*
 * Bound callable that, when invoked, tells its BackPressedDispatcher receiver to update its
 * enabled callbacks and then returns the Unit singleton.
 */
package unnamed;

public final class BackPressedInvoker extends BoundFunctionReference implements NoArgFunction {

    /**
     * Picks the branch in invoke, and both shown branches behave the same.
     */
    public final int kind;

    public BackPressedInvoker(int arity, Object receiver, Class owner, String name, String signature,
            int flags, int mode, int kind) {
        super(arity, receiver, owner, name, signature, flags, mode);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The receiver comes from BoundFunctionReference and must be a BackPressedDispatcher, or
        // the cast throws.
        switch (this.kind) {
            case 0:
                ((BackPressedDispatcher) this.receiver).updateEnabledCallbacks();
                return KotlinUnit.INSTANCE;
            default:
                ((BackPressedDispatcher) this.receiver).updateEnabledCallbacks();
                return KotlinUnit.INSTANCE;
        }
    }
}
