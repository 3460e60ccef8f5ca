/*
 * Supplies the spinner's drop-down forwarding: the helper given at construction is the forwarder,
 * and a show request opens the spinner's popup.
 */
package unnamed;

public final class SpinnerDropDownCallback extends ForwardingListener {
    public final ForwardingHelper forwarding;
    public final SpinnerView spinner;

    public SpinnerDropDownCallback(SpinnerView spinner, SpinnerView anchor, ForwardingHelper forwardingHelper) {
        super(anchor);
        this.spinner = spinner;
        this.forwarding = forwardingHelper;
    }

    @Override
    public final PopupWindowControl getDropDownForwarder() {
        return this.forwarding;
    }


    @Override
    public final boolean onForwardPopupShow() {

        // Shows the popup only when it is not already showing, using the spinner's text direction
        // and alignment; true is returned either way.
        if (!this.spinner.getInternalPopup().isShowing()) {
            spinner.popup.show(
                    spinner.getTextDirection(),
                    spinner.getTextAlignment()
            );
        }
        return true;
    }
}
