package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * The lifecycle of the whole process: b started and c resumed activities, d pause and e stop
 * already sent, f the handler and h the delayed pause, g the lifecycle, i the listener the report
 * fragment tells.
 */
public class wf0 implements LifecycleOwner {
    public int b;
    public int c;
    public boolean d = true;
    public boolean e = true;
    public final Handler f = new Handler(Looper.getMainLooper());
    public final ProcessRegistry g = new ProcessRegistry(this);
    public final Runnable h = () -> {
        if (c == 0) {
            d = true;
            g.d(ChangeArgs.ON_PAUSE);
        }
        if (b == 0 && d) {
            g.d(ChangeArgs.ON_STOP);
            e = true;
        }
    };
    public final Object i = this;

    /** An activity was resumed. */
    public void b() {
        c++;
        if (c == 1) {
            if (d) {
                g.d(ChangeArgs.ON_RESUME);
                d = false;
            } else {
                f.removeCallbacks(h);
            }
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return g.registry;
    }
}
