/*
 * Per-activity callbacks, registered by ProcessLifecycleCallbacks before each activity is created.
 * It counts started activities on the shared owner and sends ON_START when the first one starts
 * after ON_STOP was sent. It passes resumes on to owner.activityResumed().
 */
package unnamed;

import android.app.Activity;

public final class ProcessStartTracker extends ActivityCallbacksAdapter {
    final ProcessLifecycleOwner owner;

    public ProcessStartTracker(ProcessLifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        this.owner.startedCounter++;
        if (this.owner.startedCounter == 1 && this.owner.stopSent) {
            this.owner.registry.handleLifecycleEvent(ChangeArgs.ON_START);
            this.owner.stopSent = false;
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        this.owner.activityResumed();
    }
}
