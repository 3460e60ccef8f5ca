package unnamed;

/** The fragment that reports an activity's lifecycle, and the process owner's listener on it. */
public class dj0 extends android.app.Fragment {
    public static int c;
    public Object b;
}
