/*
 * Shows one image from the extra_image_url extra full screen, with pinch zoom and drag. onCreate
 * checks the URL, attaches a ScaleGestureDetector and a touch listener to the ImageView, and loads
 * the image with Glide through FileCache.resolveImageModel while the progress bar is visible. The
 * listeners receive this activity, and its public fields hold the transform matrix, the scales and
 * the last touch point. centerImage reads imageMatrix and currentScale and corrects only the
 * translation.
 */
package ru.norlaza;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import unnamed.BaseActivity;
import unnamed.ImageLoadListener;
import unnamed.ImagePreviewBackListener;
import unnamed.ImageScaleListener;
import unnamed.ImageTouchListener;
import unnamed.FileCache;
import unnamed.RangeUtils;
import unnamed.StringUtils;

public final class ImagePreviewActivity extends BaseActivity {
    public ImageView imageView;
    public ScaleGestureDetector scaleDetector;
    /**
     * Holds the image transform; centerImage only post-translates it, so any scale already in it
     * is kept.
     */
    public final Matrix imageMatrix = new Matrix();
    public float lastX;
    public float lastY;
    public boolean isDragging;
    /**
     * Multiplied into the drawable's intrinsic size in centerImage, so it must agree with the
     * scale held in imageMatrix, or the centring is computed for the wrong size.
     */
    public float currentScale = 1.0f;
    public float baseScale = 1.0f;
    public float fitScale = 1.0f;
    public final float maxScale;

    public ImagePreviewActivity() {
        maxScale = 5.0f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        View findViewById = findViewById(R.id.preview_image);
        this.imageView = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.preview_progress);
        ProgressBar progress = (ProgressBar) findViewById2;
        View findViewById3 = findViewById(R.id.preview_back);
        ((ImageButton) findViewById3).setOnClickListener(new ImagePreviewBackListener(this, 0));
        String url = getIntent().getStringExtra("extra_image_url");
        // A missing extra becomes an empty string, so the blank check below covers both cases and
        // closes the activity after the toast.
        if (url == null) {
            url = "";
        }
        String rawUrl = url;
        if (StringUtils.isBlank(rawUrl)) {
            Toast.makeText(this, "Некорректная ссылка на изображение", 0).show();
            finish();
            return;
        }
        // The detector and the touch listener are created only after the URL check, so an early
        // finish leaves them unset.
        this.scaleDetector = new ScaleGestureDetector(this, new ImageScaleListener(this));
        ImageView imageView = this.imageView;
        imageView.setOnTouchListener(new ImageTouchListener(this, 2));
        progress.setVisibility(0);
        // Glide gets the model returned by FileCache.resolveImageModel rather than the raw URL,
        // and the load listener also receives the progress bar.
        RequestBuilder<Drawable> requestBuilderZ = Glide.with(this).load(FileCache.resolveImageModel(this, rawUrl)).listener(new ImageLoadListener(progress, this));
        ImageView imageView2 = this.imageView;
        requestBuilderZ.into(imageView2);
    }

    /**
     * Computes a target translation for each axis from the view size and the scaled drawable size,
     * then shifts the matrix by the difference from its current translation. Example: a view 1000
     * wide and a drawable 400 wide at scale 1.5 give a scaled width of 600, which is narrower, so
     * x becomes (1000 − 600) / 2 = 200.
     */
    public final void centerImage() {
        ImageView imageView = this.imageView;
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return;
        }
        ImageView imageView2 = this.imageView;
        float viewWidth = imageView2.getWidth();
        ImageView imageView3 = this.imageView;
        float viewHeight = imageView3.getHeight();
        float intrinsicWidth = d.getIntrinsicWidth();
        // Drawables without an intrinsic size report -1, and clamping to 1 keeps the scaled sizes
        // positive.
        if (intrinsicWidth < 1.0f) {
            intrinsicWidth = 1.0f;
        }
        float scaledWidth = intrinsicWidth * this.currentScale;
        float intrinsicHeight = d.getIntrinsicHeight();
        if (intrinsicHeight < 1.0f) {
            intrinsicHeight = 1.0f;
        }
        float scaledHeight = intrinsicHeight * this.currentScale;
        // Before layout the view measures 0 by 0, and the matrix is then left unchanged.
        if (viewWidth <= 0.0f || viewHeight <= 0.0f) {
            return;
        }
        float[] values = new float[9];
        Matrix matrix = this.imageMatrix;
        matrix.getValues(values);
        // Indices 2 and 5 of the 3x3 matrix values are the x and y translation.
        float currentTranslationX = values[2];
        float currentTranslationY = values[5];
        // Меньшее вида изображение центрируется, большее удерживается в границах
        float targetTranslationX = scaledWidth <= viewWidth ? (viewWidth - scaledWidth) / 2.0f : RangeUtils.coerceIn(currentTranslationX, viewWidth - scaledWidth, 0.0f);
        float targetTranslationY = scaledHeight <= viewHeight ? (viewHeight - scaledHeight) / 2.0f : RangeUtils.coerceIn(currentTranslationY, viewHeight - scaledHeight, 0.0f);
        // postTranslate adds only the difference, so the scale in the matrix stays as it is and
        // only the offset moves.
        matrix.postTranslate(targetTranslationX - currentTranslationX, targetTranslationY - currentTranslationY);
    }
}
