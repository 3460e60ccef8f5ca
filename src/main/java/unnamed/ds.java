package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/** A list's fast scroller: its thumb and track, faded together, and the list it draws on. */
public class ds {
    public final Drawable c;
    public final Drawable d;
    public final View s;

    public ds(Drawable thumb, Drawable track, View list) {
        this.c = thumb;
        this.d = track;
        this.s = list;
    }
}
