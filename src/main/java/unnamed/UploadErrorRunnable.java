/*
 * Shows a toast with the HTTP status code of a voice-message upload the server refused; kind does
 * not change what is shown.
 */
package unnamed;

import okhttp3.Response;

import ru.norlaza.MainActivity;

/** A voice upload that the server refused: a toast with the HTTP status. */
public final class UploadErrorRunnable implements Runnable {
    public final MainActivity activity;
    public final Response response;
    public final int kind;

    public UploadErrorRunnable(MainActivity activity, Response response, int kind) {
        this.activity = activity;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only response.code() is read, so the response body need not still be open.
        activity.showToast("Ошибка загрузки голосового: HTTP " + response.code());
    }
}
