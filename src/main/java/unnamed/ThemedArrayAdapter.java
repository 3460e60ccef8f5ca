/*
 * Lists strings for a ButtonStyle owner and highlights the row whose text equals the owner's
 * current text. updateColors derives two ColorStateLists from the owner's textColorList and
 * backgroundColor: a ripple list and a tint list. getView gives the matching row a ColorDrawable
 * of the background color. That drawable is tinted and wrapped in a RippleDrawable when ripple
 * colors exist, and every other row has its background cleared.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class ThemedArrayAdapter extends ArrayAdapter<String> {
    public final ButtonStyle owner;
    public ColorStateList rippleList;
    public ColorStateList tintList;

    public ThemedArrayAdapter(ButtonStyle owner, Context context, int layout, String[] items) {
        super(context, layout, items);
        this.owner = owner;

        // The color lists copy the owner's colors as they are now; after textColorList or
        // backgroundColor changes, updateColors must be called again.
        this.updateColors();
    }

    public final void updateColors() {
        // Ripple list: the owner's text color for the state set {16842919}, and 0 (transparent)
        // for every other state through the empty catch-all set. It is null when the owner has no
        // text colors.
        this.rippleList = this.owner.textColorList != null ? new ColorStateList(
                new int[][] {
                        {16842919},
                        new int[0]
                },
                new int[] {
                        this.owner.textColorList.getColorForState(new int[]{16842919}, 0),
                        0
                }
        ) : null;

        // Tint list: each of the two states, with 16842919 absent (a negative entry requires
        // absence), blends the owner's text color for that state with the background. Any other
        // state gets the plain background. It needs both a nonzero background and text colors,
        // otherwise it is null.
        this.tintList = this.owner.backgroundColor != 0 && this.owner.textColorList != null ? new ColorStateList(
                new int[][] {
                        {16842913, -16842919},
                        {16843518, -16842919},
                        new int[0]
                },
                new int[] {
                        ColorBlending.blend(this.owner.textColorList.getColorForState(new int[]{16842913, -16842919}, 0), this.owner.backgroundColor),
                        ColorBlending.blend(this.owner.textColorList.getColorForState(new int[]{16843518, -16842919}, 0), this.owner.backgroundColor),
                        this.owner.backgroundColor
                }
        ) : null;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // contentEquals compares characters, so the match does not depend on the CharSequence
            // type; a zero background color turns the highlight off.
            Object bgDrawable = this.owner.getText().toString().contentEquals(textView.getText()) && this.owner.backgroundColor != 0
                    ? new ColorDrawable(this.owner.backgroundColor)
                    : null;

            // Without ripple colors, the plain ColorDrawable is used untinted.
            if (bgDrawable != null && this.rippleList != null) {
                ((Drawable) bgDrawable).setTintList(this.tintList);
                bgDrawable = new RippleDrawable(this.rippleList, (Drawable) bgDrawable, null);
            }

            // Non-matching rows get a null background, which also clears a highlight left on a
            // recycled convertView.
            textView.setBackground((Drawable) bgDrawable);
        }

        return view;
    }
}
