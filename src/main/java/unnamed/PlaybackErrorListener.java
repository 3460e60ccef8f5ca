/*
 * Handles a MediaPlayer error by showing a toast and then stopping playback through the activity.
 */
package unnamed;

import android.media.MediaPlayer;

import ru.norlaza.MainActivity;

/** A voice message that fails to play ends playback with a toast. */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;

    public PlaybackErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.showToast("Ошибка воспроизведения");
        activity.stopPlayback();
        // Returning true marks the error handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
