/*
 * Size-limited bitmap LRU cache whose release hook is empty, so released bitmaps get no extra
 * handling here.
 */
package unnamed;

import android.graphics.Bitmap;

public final class NoOpBitmapRecycler extends BitmapLruCache {
    @Override
    public final void onBitmapRelease(Bitmap bitmap) {
    }

    public NoOpBitmapRecycler(int maxSize) {
        super(maxSize);
    }
}
