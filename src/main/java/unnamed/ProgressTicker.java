/*
 * Runnable whose mode picks one of three periodic UI jobs on MainActivity: mode 0 tracks playback
 * progress, mode 1 shows the recording timer, and any other value refreshes the last-seen text
 * under the call overlay. Each job reposts itself on its own handler only while its condition
 * still holds, so the loop ends on its own once playback stops, recording ends or the overlay is
 * hidden.
 */
package unnamed;

import android.media.MediaPlayer;
import androidx.core.math.MathUtils;
import android.view.View;
import android.widget.TextView;

import ru.norlaza.MainActivity;

public final class ProgressTicker implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ProgressTicker(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: { // playback progress
                MediaPlayer player = activity.mediaPlayer;
                Integer messageId = activity.currentPlayingPath;

                if (player != null && messageId != null) {
                    int dur = player.getDuration();
                    // A non-positive duration becomes 0, which keeps the percentage at 0 rather
                    // than dividing by zero.
                    Integer total = (dur > 0) ? dur : 0;

                    int current = player.getCurrentPosition();
                    int pct = 0;
                    if (total > 0) {
                        // The 100L multiply keeps the product in long, so positions beyond about
                        // 21 million ms do not overflow; for example a position of 50000 in a
                        // 200000 ms track gives 25, and a negative position counts as 0.
                        pct = (int) (((current < 0 ? 0 : current) * 100L) / total);
                        pct = MathUtils.clamp(pct, 0, 100);
                    }

                    activity.messageAdapter.updateUploadProgress(messageId, pct);
                    // Repolls every 250 ms only while playing, so after a pause or the end of the
                    // track the last percentage stays as shown.
                    if (player.isPlaying()) {
                        activity.mediaHandler.postDelayed(this, 250L);
                    }
                }
                return;
            }
            case 1: { // recording timer
                if (activity.isRecording) {
                    long diffMs = System.currentTimeMillis() - activity.recordStartTime;
                    long diffSeconds = diffMs / 1000;

                    TextView timer = activity.lengthText;
                    if (timer == null) {
                        NullChecks.throwUninitialized("recordingTime");
                        throw null;
                    }
                    // Example: 125000 ms elapsed gives 125 s and 02:05; once past 99 minutes the
                    // minutes field simply widens, as in 100:00.
                    String formatted = String.format("%02d:%02d",
                            new Object[]{
                                    (diffSeconds / 60),
                                    (diffSeconds % 60)
                            });
                    timer.setText(formatted);
                    activity.recordingHandler.postDelayed(this, 1000L);
                }
                return;
            }
            default: { // refresh while the overlay is shown
                // Refreshes once a second only while a peer name is set and the overlay is
                // visible; either condition failing ends the loop.
                if (activity.callPeerName != null) {
                    View overlay = activity.callOverlay;
                    if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                        activity.updateLastSeenText();
                        activity.callHandler.postDelayed(this, 1000L);
                    }
                }
                return;
            }
        }
    }
}
