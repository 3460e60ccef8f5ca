/*
 * A PoolHolderBase for a given Pool, with a shared ContextKey(15) exposed as defaultPool.
 */
package unnamed;

public final class DefaultPoolHolder extends PoolHolderBase {
    public static final Key defaultPool = new ContextKey(15);

    public DefaultPoolHolder(Pool pool) {
        super(pool);
    }
}
