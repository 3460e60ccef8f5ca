/*
 * Answers each get by forwarding it to the current delegate. The delegate is volatile, so a
 * replaced delegate is seen by other threads.
 */
package unnamed;

public final class LazySupplier implements ValueSupplier {
    public static final ProvidedValue FACTORY_INSTANCE = new ProvidedValue(9);
    public static final IndexedHandler NULL_INSTANCE = new IndexedHandler(7);
    public volatile ValueSupplier delegate;
    public ProvidedValue factory;

    @Override
    public final Object get() {
        return this.delegate.get();
    }
}
