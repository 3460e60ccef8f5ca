/*
 * Immutable menu entry: a drawable resource id, a title, and a no-argument action run when the
 * entry is chosen.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** One entry of the call-type menu: icon, title and the action that starts the call. */
public final class CallTypeItem {
    public final int iconRes;
    public final String title;
    /**
     * Invoked by CallDeclineListener kind 2 after the menu closes.
     */
    public final Function0<Object> action;

    public CallTypeItem(int iconRes, String title, Function0<Object> action) {
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
    }
}
