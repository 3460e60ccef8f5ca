/*
 * Handles pinch zoom in the image preview by scaling the shared matrix about the gesture's focus
 * point, bounded by the activity's fit and maximum scales.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import ru.norlaza.ImagePreviewActivity;

/** Pinch zoom of the image preview, between the fitting scale and the maximum scale. */
public final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ImagePreviewActivity activity;

    public ImageScaleListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Clamped to the range from fitScale to maxScale; a current scale of 2, a factor of 1.5
        // and a maximum of 3 give 3.
        float target = Math.max(activity.fitScale, Math.min(activity.maxScale, activity.currentScale * detector.getScaleFactor()));
        // A relative factor, because postScale multiplies the matrix's existing scale: 3 / 2 = 1.5
        // in that example.
        float factor = target / activity.currentScale;
        activity.currentScale = target;
        // Scaled about the fingers' focus point, so that point stays under them.
        activity.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        activity.centerImage();
        activity.imageView.setImageMatrix(activity.imageMatrix);
        // true tells the detector the event was consumed, so its next scale factor is measured
        // from this one.
        return true;
    }
}
