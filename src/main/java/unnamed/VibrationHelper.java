/*
 * Builds a one-shot waveform from alternating off and on timings in milliseconds; repeat index -1
 * means the pattern does not repeat.
 */
package unnamed;

import android.os.VibrationEffect;

/** The API 26 vibration pattern, played once. */
public final class VibrationHelper {
    private VibrationHelper() {
    }

    public static VibrationEffect createWaveform(long[] timings) {
        return VibrationEffect.createWaveform(timings, -1);
    }
}
