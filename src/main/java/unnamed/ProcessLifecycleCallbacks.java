package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

public final class ProcessLifecycleCallbacks extends ActivityCallbacksAdapter {
    final ProcessLifecycleOwner owner;

    public ProcessLifecycleCallbacks(ProcessLifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * Registers a ProcessStartTracker on each activity before it is created.
     */
    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        activity.registerActivityLifecycleCallbacks(new ProcessStartTracker(this.owner));
    }

    /**
     * resumedCounter counts resumed activities. When it reaches zero, delayedPauseRunnable runs
     * 700 ms later instead of right away.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        this.owner.resumedCounter--;
        if (this.owner.resumedCounter == 0) {
            this.owner.handler.postDelayed(this.owner.delayedPauseRunnable, 700L);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pre and post activity callbacks exist only from API 29. Older versions use the tagged
        // report fragment instead.
        if (Build.VERSION.SDK_INT < 29) {
            Fragment reportFragment = activity.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
            ((ProcessReportFragment) reportFragment).processListener = this.owner.initializationListener;
        }
    }

    /**
     * startedCounter counts started activities. ON_STOP is sent only when the last one stops and
     * pauseSent is set. Setting stopSent lets the next start send ON_START.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        this.owner.startedCounter--;
        if (this.owner.startedCounter == 0 && this.owner.pauseSent) {
            this.owner.registry.handleLifecycleEvent(ChangeArgs.ON_STOP);
            this.owner.stopSent = true;
        }
    }
}
