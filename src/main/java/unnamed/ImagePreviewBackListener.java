/*
 * Adds nothing to ViewClickListener; it passes the activity and kind straight to its constructor.
 */
package unnamed;

import ru.norlaza.ImagePreviewActivity;

/** The image preview's name for {@link ViewClickListener}. */
public final class ImagePreviewBackListener extends ViewClickListener {
    public ImagePreviewBackListener(ImagePreviewActivity activity, int kind) {
        super(activity, kind);
    }
}
