package unnamed;

import android.media.AudioManager;

import ru.norlaza.CallActivity;

/**
 * Audio focus listener whose callback only reads CallActivity.callState.
 */
public final class CallAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    // Focus changes are not acted on
    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int i) {
        int state = CallActivity.callState;
    }
}
