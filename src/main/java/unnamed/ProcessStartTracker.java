package unnamed;

import android.app.Activity;

/**
 * Counts started activities in step with ProcessLifecycleCallbacks.onActivityStopped.
 */
public final class ProcessStartTracker extends sp {
    final wf0 this$0;

    public ProcessStartTracker(wf0 owner) {
        this.this$0 = owner;
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        // ON_START is sent only for the first started activity after an ON_STOP.
        int i = this.this$0.b + 1;
        this.this$0.b = i;
        if (i == 1 && this.this$0.e) {
            this.this$0.g.d(ChangeArgs.ON_START);
            this.this$0.e = false;
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        this.this$0.b();
    }
}
