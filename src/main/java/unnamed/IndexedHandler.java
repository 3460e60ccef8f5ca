/*
 * A value supplier whose get always yields null; kind is stored but get never reads it.
 */
package unnamed;

/** The supplier of a component that isn't there yet: it gives null. */
public final class IndexedHandler implements ValueSupplier {
    public final int kind;

    public IndexedHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        return null;
    }
}
