/*
 * Only a Context constructor exists, so instances are made in code, not inflated from XML.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

/** An editor that takes rich content (images, files) from the keyboard. */
public class RichEditText extends EditText {
    public RichEditText(Context context) {
        super(context);
    }
}
