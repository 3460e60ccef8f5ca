/*
 * Static one-line forwarders to platform calls for fonts, text shaping, audio routing, network
 * requests, content info and media recording. Each passes its arguments straight to the matching
 * framework constructor or setter, with no checks or fallbacks of its own.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import ru.norlaza.CallActivity;

public abstract class ApiCompat {
    public static Font.Builder newFontBuilder(Font font) {
        return new Font.Builder(font);
    }

    /**
     * Reads the font of glyph 0 only, so the glyphs must not be empty.
     */
    public static Font getFontFromGlyphs(PositionedGlyphs glyphs) {
        return glyphs.getFont(0);
    }

    /**
     * Shapes one space character, covering range 0..1 with context 0..1, at origin 0,0, left to
     * right, using the paint's current font settings. The result carries at least one glyph, so
     * getFontFromGlyphs(shapeSpace(paint)) can read glyph 0.
     */
    public static PositionedGlyphs shapeSpace(Paint paint) {
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
    }

    public static void setCommDevice(AudioManager audioManager, AudioDeviceInfo audioDeviceInfo) {
        audioManager.setCommunicationDevice(audioDeviceInfo);
    }

    public static void allowOtherUidNetworks(NetworkRequest.Builder builder) {
        builder.setIncludeOtherUidNetworks(true);
    }

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clipData, int source) {
        return new ContentInfo.Builder(clipData, source);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static MediaRecorder newMediaRecorder(Context context) {
        return new MediaRecorder(context);
    }

    /**
     * Uses the activity as the recorder's Context, the same as newMediaRecorder.
     */
    public static MediaRecorder newMediaRecorderForCall(CallActivity activity) {
        return new MediaRecorder(activity);
    }
}
