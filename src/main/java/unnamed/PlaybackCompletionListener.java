/*
 * Stops the activity's playback as soon as the media player reports that it has finished playing.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.List;

import ru.norlaza.MainActivity;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
   public final MainActivity activity;

   public PlaybackCompletionListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
      List reactions = MainActivity.REACTIONS;
      this.activity.stopPlayback();
   }
}
