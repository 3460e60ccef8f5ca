/*
 * Immutable holder for a menu button's icon and colour resource ids, its title, and the function
 * the button runs. Nothing here invokes the action.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** One button of the message menu: icon, title, tint and the action it runs. */
public final class MenuActionItem {
    public final int iconRes;
    public final String title;
    public final int colorRes;
    public final Function0<Object> action;

    public MenuActionItem(int iconRes, String title, int colorRes, Function0<Object> action) {
        this.iconRes = iconRes;
        this.title = title;
        this.colorRes = colorRes;
        this.action = action;
    }
}
