/*
 * Plain MaterialCheckBox subclass, built with XML attributes and a default style attribute.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/** The Material check box that the view creator makes. */
public class ThemedCheckBox extends com.google.android.material.checkbox.MaterialCheckBox {
    public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
