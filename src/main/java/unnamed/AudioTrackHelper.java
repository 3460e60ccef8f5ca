/*
 * Puts an AudioTrack builder into performance mode 1 and returns that same builder.
 */
package unnamed;

import android.media.AudioTrack;

public abstract class AudioTrackHelper {
    public static AudioTrack.Builder setLowLatency(AudioTrack.Builder builder) {
        return builder.setPerformanceMode(1);
    }
}
