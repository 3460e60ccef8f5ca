// Stand-in for the WebRTC library (org.webrtc), whose media engine needs Android native code and
// devices: only the members the app calls; it negotiates through real SDP text and draws nothing.
package org.webrtc.audio;

import android.content.Context;

/** The audio device; without one, it only keeps the error callback the app gives it. */
public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioTrackStartErrorCode {
        AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH
    }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public static class Builder {
        private AudioTrackErrorCallback errorCallback;

        Builder(Context context) {
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback callback) {
            this.errorCallback = callback;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(errorCallback);
        }
    }

    /**
     * Kept but never called here, whereas the library calls it when its AudioTrack fails to
     * initialise or start.
     */
    private final AudioTrackErrorCallback errorCallback;

    private JavaAudioDeviceModule(AudioTrackErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void release() {
    }
}
