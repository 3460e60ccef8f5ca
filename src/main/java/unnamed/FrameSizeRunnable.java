/*
 * Posts a frame-size change to one of two WebRTC targets, chosen by kind and cast when run.
 */
package unnamed;

import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;

/**
 * One runnable serves two targets. Kind 0 calls SurfaceTextureHelper and any other kind calls
 * SurfaceViewRenderer, both with arg1 and arg2.
 */
public final class FrameSizeRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg1;
    public final int arg2;

    public FrameSizeRunnable(Object target, int arg1, int arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // The target's class must match the kind, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                ((SurfaceTextureHelper) target).setTextureSize(arg1, arg2);
                return;
            default:
                ((SurfaceViewRenderer) target).onFrameResolutionChanged(arg1, arg2, 0);
                return;
        }
    }
}
