/*
 * On every activity creation, rejects a null activity and hands it to
 * LifecycleReporter.injectInto, so each new activity gets reporting attached.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.Objects;

public final class ActivityProfileCallbacks extends ActivityCallbacksAdapter {
   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
      Objects.requireNonNull(activity);
      LifecycleReporter.injectInto(activity);
   }
}
