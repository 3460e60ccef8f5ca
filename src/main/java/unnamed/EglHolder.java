/*
 * Creates one shared EglBase lazily on the first getEglBase() call, with ClientFactory code 1 as
 * the initializer, and returns that same instance afterwards.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.webrtc.EglBase;

public abstract class EglHolder {
    public static final Lazy eglContextProvider;

    static {
        ClientFactory clientFactory = new ClientFactory(1);
        eglContextProvider = LazyKt.lazy(clientFactory);
    }

    public static EglBase getEglBase() {
        return (EglBase) eglContextProvider.getValue();
    }
}
