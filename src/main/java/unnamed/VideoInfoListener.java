/*
 * Toggles the spinner from MediaPlayer info events: buffering start shows it, rendering start or
 * buffering end hides it, and other codes leave it as it is.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the spinner while the video renders and shows it while it buffers. */
public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    public final ProgressBar progressBar;

    public VideoInfoListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            progressBar.setVisibility(View.GONE);
        }
        // Returning false reports the info as not handled; the spinner has been updated either
        // way.
        return false;
    }
}
