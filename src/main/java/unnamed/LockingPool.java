/*
 * Makes the base pool usable from several threads by running its acquire and release under one
 * lock per instance, so at most one runs at a time.
 */
package unnamed;

public final class LockingPool extends AlertBuilderHolder {

    public final Object lock;

    public LockingPool(int i) {
        super(i);
        this.lock = new Object();
    }

    @Override
    public final Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }

    @Override
    public final boolean release(Object obj) {
        boolean release;
        synchronized (this.lock) {
            release = super.release(obj);
        }
        return release;
    }
}
