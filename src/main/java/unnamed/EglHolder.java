package unnamed;

import org.webrtc.EglBase;

/**
 * All callers share the EglBase handed out by one static provider.
 */
public abstract class EglHolder {
    public static final PrefsProvider eglContextProvider;

    static {
        ClientFactory clientFactory = new ClientFactory(1);
        eglContextProvider = new PrefsProvider(clientFactory);
    }

    public static EglBase getEglBase() {
        return (EglBase) eglContextProvider.a();
    }
}
