/*
 * Plain AppCompatEditText subclass; its constructor is the one inflation calls with XML
 * attributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The AppCompat text field that the view creator makes. */
public class ThemedEditText extends AppCompatEditText {
    public ThemedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
