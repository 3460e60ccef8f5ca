/*
 * Choreographer frame callback whose kind picks the action. Kind 0 runs a Runnable target. Kind 1
 * posts a ContextRunnable for a Context to the main thread after a delay. Any other kind forwards
 * the frame time to a RenderSynchronizer. The initializer constructor fixes kind 1 and does not
 * keep its initializer argument.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

import org.webrtc.RenderSynchronizer;

public final class FrameTask implements Choreographer.FrameCallback {
   public final int kind;
   public final Object target;

   public FrameTask(ProfileInstallerInitializer initializer, Context context) {
      this.kind = 1;
      this.target = context;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      switch (kind) {
         case 0:
            ((Runnable) target).run();
            break;
         case 1:
            Context context = (Context) target;
            Handler handler;
            // From API 28 an asynchronous main-looper Handler is used, so its messages are not
            // held back by sync barriers; older versions use a plain one.
            if (Build.VERSION.SDK_INT >= 28) {
               handler = Handler.createAsync(Looper.getMainLooper());
            } else {
               handler = new Handler(Looper.getMainLooper());
            }

            // The delay is 5000 ms plus a random 0–999 ms: a draw of 250 posts after 5250 ms.
            int delay = new Random().nextInt(Math.max(1000, 1));
            handler.postDelayed(new ContextRunnable(context, 1), (long) (delay + 5000));
            break;
         default:
            ((RenderSynchronizer) target).doFrame(frameTimeNanos);
      }

   }

   public FrameTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
