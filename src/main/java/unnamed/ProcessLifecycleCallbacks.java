package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

public final class ProcessLifecycleCallbacks extends sp {
    final wf0 this$0;

    public ProcessLifecycleCallbacks(wf0 owner) {
        this.this$0 = owner;
    }

    /**
     * Registers a ProcessStartTracker on each activity before it is created.
     */
    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        ProcessStartTracker registryCallback = new ProcessStartTracker(this.this$0);
        uf0.a(activity, registryCallback);
    }

    /**
     * c counts resumed activities. When it reaches zero, h runs 700 ms later instead of right
     * away.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        int i = this.this$0.c - 1;
        this.this$0.c = i;
        if (i == 0) {
            Handler handler = this.this$0.f;
            handler.postDelayed(this.this$0.h, 700L);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pre and post activity callbacks exist only from API 29. Older versions use the tagged
        // report fragment instead.
        if (Build.VERSION.SDK_INT < 29) {
            int i = dj0.c;
            FragmentManager fragmentManager = activity.getFragmentManager();
            String str = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag";
            Fragment findFragmentByTag = fragmentManager.findFragmentByTag(str);
            ((dj0) findFragmentByTag).b = this.this$0.i;
        }
    }

    /**
     * b counts started activities. ON_STOP is sent only when the last one stops and d is set.
     * Setting e lets the next start send ON_START.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        int i = this.this$0.b - 1;
        this.this$0.b = i;
        if (i == 0 && this.this$0.d) {
            this.this$0.g.d(ChangeArgs.ON_STOP);
            this.this$0.e = true;
        }
    }
}
