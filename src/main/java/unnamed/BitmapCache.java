/*
 * Wraps a Glide BitmapPool so that transformations can ask it for bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** Hands out bitmaps of a size and configuration, reusing those a pool holds. */
public class BitmapCache {
    public final BitmapPool pool;

    public BitmapCache(BitmapPool pool) {
        this.pool = pool;
    }

    /**
     * The pool gives a transparent bitmap of exactly this width, height and config, either reused
     * or newly made.
     */
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config);
    }
}
