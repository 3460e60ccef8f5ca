/*
 * Shared call video routing: tracks feed two forwarders, each handing frames to whatever renderer
 * is set, plus a volatile initialized flag.
 */
package unnamed

import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * The video of the running call, for the call panel of MainActivity: each side's frames go to
 * whichever renderer the panel set, or nowhere.
 */
object CallMedia {
    class VideoForwarder : VideoSink {
        @Volatile
        var renderer: SurfaceViewRenderer? = null

        override fun onFrame(frame: VideoFrame) {
            // renderer is read once; when it is null, the frame is dropped.
            renderer?.onFrame(frame)
        }
    }

    @JvmField
    val localVideo = VideoForwarder()

    @JvmField
    val remoteVideo = VideoForwarder()

    @JvmField
    @Volatile
    var initialized = false
}
