/*
 * Handles a MediaPlayer error by hiding the progress spinner and showing a short toast in the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

/** A video that fails to play hides the spinner and shows a toast. */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final ProgressBar progressBar;
    public final Activity activity;

    public VideoErrorListener(ProgressBar progressBar, Activity activity) {
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "Не удалось воспроизвести видео", Toast.LENGTH_SHORT).show();
        // Returning true marks the error handled, so the player does not go on to call its
        // completion listener and VideoView shows no error dialog of its own.
        return true;
    }
}
