/*
 * Holds the thumb drawable, the track drawable and the list view a fast scroller belongs to. All
 * three are fixed at construction and read through public fields; the class has no behaviour of
 * its own.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/** A list's fast scroller: its thumb and track, faded together, and the list it draws on. */
public class FastScroller {
    public final Drawable thumbDrawable;
    public final Drawable trackDrawable;
    public final View recyclerView;

    public FastScroller(Drawable thumb, Drawable track, View list) {
        this.thumbDrawable = thumb;
        this.trackDrawable = track;
        this.recyclerView = list;
    }
}
