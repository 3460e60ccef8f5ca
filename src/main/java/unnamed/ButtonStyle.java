/*
 * Material drop-down text field inflated from layout attributes, with public fields for the text
 * colour list and background colour of its list items.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/** A drop-down text field with the colours its list items take. */
public class ButtonStyle extends MaterialAutoCompleteTextView {
    public ColorStateList textColorList;
    public int backgroundColor;

    public ButtonStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
