package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** An HTTP call whose reply is only logged (push-token registration, kind 18). */
public final class LoggingCallback implements Callback {
    public final int kind;

    public LoggingCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.w("MainActivity", "Request failed: " + call.request().url(), e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d("MainActivity", "Request " + call.request().url() + ": HTTP " + response.code());
        response.close();
    }
}
