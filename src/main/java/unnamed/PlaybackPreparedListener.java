/*
 * Once preparation is done, starts playback and posts the activity's progress runnable to
 * mediaHandler.
 */
package unnamed;

import android.media.MediaPlayer;

import ru.norlaza.MainActivity;

/** Starts a prepared voice message and its progress updates. */
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayer player;
    public final MainActivity activity;
    public final int kind;

    public PlaybackPreparedListener(MediaPlayer player, MainActivity activity, int kind) {
        this.player = player;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player stored at construction is the one started; the mp argument is not used.
        player.start();
        activity.mediaHandler.post(activity.playbackProgressRunnable);
    }
}
