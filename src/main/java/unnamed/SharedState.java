/*
 * Process-wide static state: two ObjectPools, a counter starting at 0, and a volatile enabled flag
 * that is off by default.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class SharedState {
    public static final ObjectPool defaultPool = new ObjectPool();
    public static final ObjectPool secondaryPool = new ObjectPool();
    public static final AtomicLong counter = new AtomicLong(0);
    public static volatile boolean enabled = false;
}
