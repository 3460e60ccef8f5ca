package unnamed;

import android.media.AudioManager;

/**
 * Audio focus listener whose callback does nothing.
 */
public final class CallAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    // Focus changes are not acted on
    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int i) {
    }
}
