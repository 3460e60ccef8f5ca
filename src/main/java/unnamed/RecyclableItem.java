/*
 * One static deque shared by all instances holds released items for reuse.
 */
package unnamed;

import java.util.ArrayDeque;

/** A cache key that is reused: released keys wait in the pool. */
public class RecyclableItem {
    public static final ArrayDeque<RecyclableItem> POOL = new ArrayDeque<>();
}
