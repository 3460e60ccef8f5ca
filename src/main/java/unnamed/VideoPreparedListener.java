/*
 * Once the player is prepared, hides the progress view and starts the VideoView, so playback
 * begins with no further user action. Until this callback the spinner stays visible over the
 * video.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

/** Hides the spinner and starts the video once it is prepared. */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final View progressView;
    public final VideoView videoView;
    public final int kind;

    public VideoPreparedListener(View progressView, VideoView videoView, int kind) {
        this.progressView = progressView;
        this.videoView = videoView;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressView.setVisibility(View.GONE);
        videoView.start();
    }
}
