/*
 * Turns activity resumes into process-wide events on one LifecycleRegistry: counters track resumed
 * and started activities, and the flags remember what was already dispatched so each event goes
 * out once.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * The lifecycle of the whole process: the started and resumed activities, whether pause and stop
 * were already sent, the delayed pause on the main handler, and the listener the report fragment
 * tells.
 */
public class ProcessLifecycleOwner implements LifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    /**
     * Both flags start true, so the very first resume dispatches ON_RESUME.
     */
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ProcessRegistry registry = new ProcessRegistry(this);
    /**
     * Pause comes before stop, and stop waits until pause has gone out, so the registry never sees
     * stop without pause.
     */
    public final Runnable delayedPauseRunnable = () -> {
        if (resumedCounter == 0) {
            pauseSent = true;
            registry.handleLifecycleEvent(ChangeArgs.ON_PAUSE);
        }
        if (startedCounter == 0 && pauseSent) {
            registry.handleLifecycleEvent(ChangeArgs.ON_STOP);
            stopSent = true;
        }
    };
    public final Object initializationListener = this;

    /** An activity was resumed. */
    public void activityResumed() {
        resumedCounter++;
        if (resumedCounter == 1) {
            if (pauseSent) {
                registry.handleLifecycleEvent(ChangeArgs.ON_RESUME);
                pauseSent = false;
            } else {
                // A waiting pause is cancelled, so a resume that arrives before it runs sends no
                // ON_PAUSE.
                handler.removeCallbacks(delayedPauseRunnable);
            }
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry.registry;
    }
}
