/*
 * Subclasses share one Pool, fixed at construction and never replaced.
 */
package unnamed;

/** Holds the pool it is given. */
public abstract class PoolHolderBase {
    public final Pool pool;

    public PoolHolderBase(Pool pool) {
        this.pool = pool;
    }
}
