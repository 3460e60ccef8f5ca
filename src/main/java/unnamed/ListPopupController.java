/*
 * Defines what a popup showing a list adapter must support: reading its showing state, item count
 * and selection, dismissing it, and setting its content, background, title, offsets and
 * dimensions.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface ListPopupController {
    void dismiss();

    Drawable getBackground();

    int getCount();

    int getSelectedPosition();

    CharSequence getTitle();

    boolean isShowing();

    void setAdapter(ListAdapter listAdapter);

    void setBackground(Drawable drawable);

    void setHorizontalOffset(int i);

    void setSize(int i, int i2);

    void setTitle(CharSequence charSequence);

    void setVerticalOffset(int i);

    void setWidth(int i);
}
