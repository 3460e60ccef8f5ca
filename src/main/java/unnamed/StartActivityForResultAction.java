/*
 * Redirect action that starts the stored intent for a result from a GoogleApiActivity with request
 * code 2. When the intent is null, launch does nothing.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class StartActivityForResultAction extends RedirectAction {
    public final Intent intent;
    public final GoogleApiActivity activity;

    public StartActivityForResultAction(Intent intent, GoogleApiActivity googleApiActivity) {
        this.intent = intent;
        activity = googleApiActivity;
    }

    @Override
    public final void launch() {
        Intent tmpIntent = intent;
        if (tmpIntent != null) {
            activity.startActivityForResult(tmpIntent, 2);
        }
    }
}
