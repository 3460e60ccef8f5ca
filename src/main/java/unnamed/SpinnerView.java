/*
 * An AppCompat spinner that builds a ForwardingHelper on itself at construction and uses it as its
 * popup.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.widget.AppCompatSpinner;

/** A spinner whose drop-down is a forwarding list popup. */
public class SpinnerView extends AppCompatSpinner {
    public final ForwardingHelper popup;

    public SpinnerView(Context context) {
        super(context);
        popup = new ForwardingHelper(context, this);
    }

    /**
     * Returns the same helper instance every time, typed as PopupWindowControl.
     */
    public PopupWindowControl getInternalPopup() {
        return popup;
    }
}
