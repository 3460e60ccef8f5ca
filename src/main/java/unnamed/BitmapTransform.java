/*
 * Glide calls the Resource form, which takes the app's BitmapPool, settles the output size, hands
 * the raw bitmap to the subclass's bitmap form and wraps what comes back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.Glide;

/** A Glide transformation of bitmaps: the subclass transforms, this wraps the result as a resource. */
public abstract class BitmapTransform implements Transformation<Bitmap> {
    public abstract Bitmap transform(BitmapCache pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();
        // A size of Integer.MIN_VALUE, which is Glide's original-size marker, is replaced by the
        // source's own width or height.
        Bitmap transformed = transform(new BitmapCache(pool), source,
                outWidth == Integer.MIN_VALUE ? source.getWidth() : outWidth,
                outHeight == Integer.MIN_VALUE ? source.getHeight() : outHeight);
        // When the subclass returns the source bitmap itself, the incoming resource comes back
        // unwrapped, so one bitmap isn't owned by two resources.
        return source.equals(transformed) ? resource : BitmapResource.obtain(transformed, pool);
    }
}
