/*
 * Center-crop transform: it scales a bitmap uniformly until it covers the requested size, centers
 * it, and draws it into a bitmap taken from the pool, so any overflow falls outside the output.
 * Equality and the hash depend only on the type, and the disk cache key is the fixed ID bytes, so
 * all instances are interchangeable for caching.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

public final class CenterCropTransform extends BitmapTransform {
    /**
     * Fixed identifier fed into the disk cache key, encoded with CacheKey.CHARSET.
     */
    public static final byte[] ID_BYTES =
            "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(CacheKey.CHARSET);

    @Override
    public final boolean equals(Object other) {
        return other instanceof CenterCropTransform;
    }

    @Override
    public final int hashCode() {
        // A constant hash fits the type-only equals, so every instance hashes alike.
        return -599754482;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public final Bitmap transform(BitmapCache pool, Bitmap toTransform, int outWidth, int outHeight) {
        Paint paint = BitmapUtils.DEFAULT_PAINT;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A source that already has the target size is returned itself, and no pooled bitmap is
        // taken.
        if (width == outWidth && height == outHeight) {
            return toTransform;
        }
        Matrix m = new Matrix();

        // Cross-multiplying compares aspect ratios without division: width*outHeight >
        // height*outWidth means the source is wider than the target.
        int widthRatioDiff = toTransform.getWidth() * outHeight;
        int heightRatioDiff = toTransform.getHeight() * outWidth;
        float scale;
        float dx = 0F;
        float dy;
        // Example: a 200x100 source cropped to 100x100 gives 20000 > 10000, so scale = 1 and dx =
        // (100-200)*0.5 = -50, which shifts the image left so its middle is kept.
        if (widthRatioDiff > heightRatioDiff) {
            scale = (float) outHeight / (float) toTransform.getHeight();
            dx = (outWidth - toTransform.getWidth() * scale) * 0.5f;
            dy = 0;
        } else {
            scale = (float) outWidth / (float) toTransform.getWidth();
            dy = (outHeight - toTransform.getHeight() * scale) * 0.5f;
        }
        m.setScale(scale, scale);
        // Adds 0.5 and truncates toward zero, so a dx of -50 becomes -49.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // A source with a null config gets ARGB_8888 for the output.
        Bitmap output = pool.get(outWidth, outHeight, toTransform.getConfig() != null
                ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        // The alpha flag is copied so that a transparent source stays transparent in the pooled
        // bitmap.
        output.setHasAlpha(toTransform.hasAlpha());

        BitmapUtils.applyMatrix(toTransform, output, m);
        return output;
    }
}
