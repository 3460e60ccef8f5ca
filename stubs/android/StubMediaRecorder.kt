// Stand-in for the microphone (android.media.MediaRecorder under Robolectric), installed by the
// start and the tests through src/test/resources/robolectric.properties: on stop() it writes a
// silent recording, as long as the recorder ran, to the output file the app set.
package stubs.android

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

@Implements(MediaRecorder::class)
class StubMediaRecorder : ShadowMediaRecorder() {
    private var startedAt = 0L

    @Implementation
    override fun start() {
        super.start()
        startedAt = System.currentTimeMillis()
    }

    @Implementation
    override fun stop() {
        super.stop()
        // Always writes a file, even if stopped at once; Android's recorder throws then.
        File(outputPath).writeBytes(SilentAudio.mp4(System.currentTimeMillis() - startedAt))
    }
}
