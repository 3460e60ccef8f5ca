package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.datatransport.Priority;

/**
 * Styled attributes read with AppCompat's tinting: z reads them, s a drawable, B recycles. The same
 * class is the builder TransportContext.a() starts, e its priority.
 */
public class t6 {
    public final TintTypedArray array;
    public final Object c;

    public t6(TintTypedArray array) {
        this.array = array;
        this.c = array.getWrappedTypeArray();
    }

    public Priority e;

    /** A TransportContext builder: it wraps no attributes. */
    public t6(int kind, boolean flag) {
        this.array = null;
        this.c = null;
    }

    public static t6 z(Context context, AttributeSet attrs, int[] attributes, int defStyleAttr) {
        return new t6(TintTypedArray.obtainStyledAttributes(context, attrs, attributes, defStyleAttr, 0));
    }

    public Drawable s(int index) {
        return array.getDrawable(index);
    }

    public void B() {
        array.recycle();
    }
}
