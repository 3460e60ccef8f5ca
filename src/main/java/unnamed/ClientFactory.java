package unnamed;

import kotlin.jvm.functions.Function0;
import java.util.List;

import okhttp3.OkHttpClient;

import org.webrtc.EglBase;

import ru.norlaza.CallActivity;
import ru.norlaza.MainActivity;

/**
 * Supplier keyed by variant: 1 yields an EglBase, and every other value yields a new OkHttpClient.
 */
public final class ClientFactory implements Function0<Object> {
    public final int variant;

    public ClientFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                int i = CallActivity.REQUEST_CODE;
                return new OkHttpClient();
            case 1:
                return EglBase.create();
            case 2:
                List list = MainActivity.REACTIONS;
                return new OkHttpClient();
            default:
                return new OkHttpClient();
        }
    }
}
