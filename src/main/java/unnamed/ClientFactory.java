/*
 * Zero-argument Kotlin function whose variant picks the product: variant 1 returns a new EglBase
 * and every other value returns a new OkHttpClient.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

import org.webrtc.EglBase;

public final class ClientFactory implements Function0<Object> {
    public final int variant;

    public ClientFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        // Each call builds a fresh instance and nothing is cached.
        switch (this.variant) {
            case 0:
                return new OkHttpClient();
            case 1:
                return EglBase.create();
            case 2:
                return new OkHttpClient();
            default:
                return new OkHttpClient();
        }
    }
}
