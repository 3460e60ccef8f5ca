/*
 * Plain MaterialAutoCompleteTextView subclass, so it is an auto-complete field, built with XML
 * attributes and a default style attribute.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/** The Material text field that the view creator makes. */
public class ThemedTextView extends MaterialAutoCompleteTextView {
    public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
