/*
 * Bridges a Socket.IO event to the UI. Whenever the emitter fires, call ignores the event
 * arguments and passes a SocketEventRunnable, built from the activity, key, flag and callback
 * stored at construction, to the activity's runOnUiThread.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import io.socket.emitter.Emitter;

import ru.norlaza.MainActivity;

public final class MainActivitySocketListener implements Emitter.Listener {
    public final MainActivity activity;
    public final boolean flag;
    public final Function0<Object> callback;
    public final String key;

    public MainActivitySocketListener(MainActivity activity, String key, boolean flag, Function0<Object> callback) {
        this.activity = activity;
        this.key = key;
        this.flag = flag;
        this.callback = callback;
    }

    public final void call(Object[] object) {
        this.activity.runOnUiThread(new SocketEventRunnable(this.activity, this.key, this.flag, this.callback));
    }
}
