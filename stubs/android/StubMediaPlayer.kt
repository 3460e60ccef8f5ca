// Stand-in for the audio output (android.media.MediaPlayer under Robolectric), installed by the
// start and the tests through src/test/resources/robolectric.properties. It accepts any data
// source the app gives (a file, or a URL it downloads with the app's headers) and reports the
// duration the file's MPEG-4 header gives; Robolectric's player then plays it on the looper's
// clock (prepared, position, completion). A file without one plays as 0 ms.
package stubs.android

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL

@Implements(MediaPlayer::class)
class StubMediaPlayer : ShadowMediaPlayer() {
    @Implementation
    override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
        addMediaInfo(DataSource.toDataSource(context, uri, headers), MediaInfo(duration(uri.toString(), headers), 0))
        super.setDataSource(context, uri, headers)
    }

    @Implementation
    override fun setDataSource(path: String) {
        addMediaInfo(DataSource.toDataSource(path), MediaInfo(duration(path, null), 0))
        super.setDataSource(path)
    }

    private fun duration(source: String, headers: Map<String, String>?): Int {
        // Downloads the whole file here, on the calling thread; Android's MediaPlayer leaves a URL
        // unread until it is prepared.
        val bytes = if (source.startsWith("http")) {
            val connection = URL(source).openConnection()
            headers?.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.getInputStream().use { it.readBytes() }
        } else {
            File(Uri.parse(source).path ?: source).readBytes()
        }
        return SilentAudio.durationMs(bytes).coerceAtLeast(0)
    }
}
