/*
 * Glide listener for the image preview. Either outcome hides the progress bar. A failure also
 * shows a toast. On success, once the view has been laid out, the scale that fits the whole image
 * is computed and made the fit, base and current scale, and the matrix is reset to it and centred.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ru.norlaza.ImagePreviewActivity;

/** Ends the preview's loading state; a loaded image starts scaled to fit the screen, centred. */
public final class ImageLoadListener implements RequestListener<Drawable> {
    public final ProgressBar progress;
    public final ImagePreviewActivity activity;

    public ImageLoadListener(ProgressBar progress, ImagePreviewActivity activity) {
        this.progress = progress;
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The spinner is hidden on both outcomes.
        progress.setVisibility(View.GONE);
        Toast.makeText(activity, "Не удалось загрузить изображение", Toast.LENGTH_SHORT).show();
        // Returning false lets Glide go on with its own failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        progress.setVisibility(View.GONE);
        // Posted so the image view has been laid out and reports its real width and height.
        activity.imageView.post(() -> {
            float viewWidth = activity.imageView.getWidth();
            float viewHeight = activity.imageView.getHeight();
            // Clamped to 1, because a drawable without an intrinsic size reports -1, which would
            // make the ratios negative.
            float width = Math.max(1, resource.getIntrinsicWidth());
            float height = Math.max(1, resource.getIntrinsicHeight());
            // The smaller ratio fits the whole image: a 1080x1920 view and a 2000x1000 image give
            // min(0.54, 1.92) = 0.54. If the view still has no size, the scale stays 1.
            float fit = viewWidth > 0 && viewHeight > 0 ? Math.min(viewWidth / width, viewHeight / height) : 1.0f;
            // The fit becomes the lower bound of pinch zoom as well as the base and current scale.
            activity.fitScale = fit;
            activity.baseScale = fit;
            activity.currentScale = fit;
            // Reset before scaling so that an earlier matrix does not compound with the new scale.
            activity.imageMatrix.reset();
            activity.imageMatrix.postScale(fit, fit);
            activity.centerImage();
            activity.imageView.setImageMatrix(activity.imageMatrix);
        });
        // false lets Glide still set the drawable on the target.
        return false;
    }
}
