/*
 * Receives WebRTC audio playback error callbacks from JavaAudioDeviceModule and writes each one to
 * the Android error log under the CallActivity tag, prefixed by the failing stage, without
 * rethrowing or recovering.
 */
package unnamed;

import android.util.Log;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioTrackErrorLogger implements JavaAudioDeviceModule.AudioTrackErrorCallback
{
	public final void onWebRtcAudioTrackError( final String s ) {
		Log.e( "CallActivity", "AudioTrack runtime error: " + s );
	}
	
	public final void onWebRtcAudioTrackInitError( final String s ) {
		Log.e( "CallActivity", "AudioTrack init error: " + s );
	}
	
	public final void onWebRtcAudioTrackStartError( final JavaAudioDeviceModule.AudioTrackStartErrorCode audioTrackStartErrorCode, final String s ) {
		Log.e( "CallActivity", "AudioTrack start error: " + audioTrackStartErrorCode + ", " + s );
	}
}
