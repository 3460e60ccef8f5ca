/*
 * A platform fragment that carries the process owner's listener as a plain field.
 */
package unnamed;

/** The fragment that reports an activity's lifecycle, and the process owner's listener on it. */
public class ProcessReportFragment extends android.app.Fragment {
    public Object processListener;
}
