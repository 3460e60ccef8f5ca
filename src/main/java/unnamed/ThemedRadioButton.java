/*
 * Plain MaterialRadioButton subclass; its constructor is the one inflation calls with XML
 * attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.radiobutton.MaterialRadioButton;

/** The Material radio button that the view creator makes. */
public class ThemedRadioButton extends MaterialRadioButton {
    public ThemedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
