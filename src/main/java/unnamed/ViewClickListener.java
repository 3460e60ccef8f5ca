/*
 * Finishes the activity it was built with on any click, whatever the view or kind.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** The back button of the preview screens (kind 0 image, 1 PDF, 2 video) closes the screen. */
public class ViewClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ViewClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
