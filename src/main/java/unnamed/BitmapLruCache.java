/*
 * Bitmap LruCache that calls onBitmapRelease on each value that leaves it; maxSize counts entries
 * unless a subclass overrides sizeOf.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmaps by key, the least recently used dropped past the size; a dropped bitmap is released. */
public abstract class BitmapLruCache extends LruCache<Object, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public abstract void onBitmapRelease(Bitmap bitmap);

    @Override
    protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
        // Runs for evictions, removals and replacements alike, because evicted and newValue aren't
        // checked.
        onBitmapRelease(oldValue);
    }
}
