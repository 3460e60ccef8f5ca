/*
 * Glide LruCache that hands each evicted key and value to the subclass's recycle.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;

/** Values by key up to a size; each one dropped is handed to recycle. */
public abstract class BoundedCache extends LruCache<Object, Object> {
    public BoundedCache(long size) {
        super(size);
    }

    public abstract void recycle(Object key, Object value);

    @Override
    protected void onItemEvicted(Object key, Object value) {
        // Called when the cache drops an entry to stay within its size.
        recycle(key, value);
    }
}
