/*
 * Plain MaterialButton subclass; the two-argument constructor is the one inflation calls with XML
 * attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** The Material button that the view creator makes. */
public class ThemedButton extends MaterialButton {
    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
