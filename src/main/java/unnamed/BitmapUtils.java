/*
 * Draws one bitmap into another through a matrix, using a shared paint that filters and dithers.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** Draws one bitmap into another through a matrix, with filtering. */
public final class BitmapUtils {
    public static final Paint DEFAULT_PAINT = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    public static void applyMatrix(Bitmap source, Bitmap target, Matrix matrix) {
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(source, matrix, DEFAULT_PAINT);
        // Detaches the target so that the canvas holds no reference to it once drawing is done.
        canvas.setBitmap(null);
    }
}
