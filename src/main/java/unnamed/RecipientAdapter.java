/*
 * Shows each recipient label in a one-line platform row, recoloured with the dialog's text colour.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Rows of the forward dialog: recipient names in the given text colour. */
public final class RecipientAdapter extends ArrayAdapter<String> {
    public final int textColor;

    public RecipientAdapter(Context context, String[] labels, int textColor) {
        super(context, android.R.layout.simple_list_item_1, labels);
        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, so the cast holds; convertView is reused
        // when given, so the colour is set on every call.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(textColor);
        return view;
    }
}
