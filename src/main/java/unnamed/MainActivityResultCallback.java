/*
 * Handles the results of the activity's launchers and of the messaging token task, each instance
 * fixed to one action. Picked URIs are deduplicated and passed to attachFiles; a picked avatar
 * image is copied into the cache directory and uploaded as multipart form data; a camera bitmap is
 * saved as JPEG and attached. Permission results fetch the messaging token, show a message, or
 * open the capture launcher. The token, once fetched, goes out over the activity's socket and
 * through its shared HTTP client to the device registration endpoint.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import io.socket.client.Socket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import ru.norlaza.MainActivity;

/**
 * action picks the onResult branch. An instance built with action 0 serves as the listener for the
 * messaging token task.
 */
public final class MainActivityResultCallback implements ActivityResultCallback<Object>, OnCompleteListener<String> {

    /**
     * The activity whose fields, launchers and helpers every branch reads.
     */
    public final MainActivity activity;
    /**
     * Fixed at construction; onActivityResult switches on it, while onComplete never reads it.
     */
    public final int action;

    public MainActivityResultCallback(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public void onComplete(final Task<String> task) {
        try {
            List<String> reactions = MainActivity.REACTIONS;

            // A failed token task is ignored. The token goes over the socket when it is connected
            // and over HTTP when a non-blank auth token exists; both can happen.
            if (task.isSuccessful()) {
                // On a successful task the result is the token string.
                final String str = (String) task.getResult();

                Socket socket = activity.socket;
                // A null socket throws instead of skipping the socket step.
                if (socket == null) {
                    IdMatcher.throwUninitialized("socket");
                    // Reached only if the call above returns; throwing null then raises a
                    // NullPointerException.
                    throw null;
                }

                // emit runs only while connected; a disconnected socket skips straight to the HTTP
                // step.
                if (socket.connected()) {
                    // The field is read and null-checked again before emitting.
                    Socket socket2 = activity.socket;
                    if (socket2 == null) {
                        IdMatcher.throwUninitialized("socket");
                        throw null;
                    }
                    String eventName = "update_fcm_token";
                    JSONObject json = new JSONObject();
                    // Example: token abc gives {"fcmToken":"abc"} under the update_fcm_token
                    // event.
                    json.put("fcmToken", str);
                    socket2.emit(eventName, json);
                }

                String authToken = activity.authToken;
                // A null or blank auth token skips the HTTP registration, while the socket step
                // above still runs.
                if (authToken != null && !StringUtils.isBlank(authToken)) {
                    JSONObject json2 = new JSONObject();
                    json2.put("platform", "android");
                    json2.put("device_token", str);

                    // The header value is Bearer, a space, then the auth token read again from the
                    // activity.
                    String token2 = "Bearer " + activity.authToken;

                    Request.Builder requestBuilder = new Request.Builder()
                            .url("https://messenger.example/api/mobile/register-device")
                            .header("Authorization", token2);

                    String jsonString = json2.toString();
                    // Example: token abc gives the body
                    // {"platform":"android","device_token":"abc"} typed application/json.
                    RequestBody requestBody = RequestBody.Companion.create(jsonString, MediaType.Companion.get("application/json"));
                    // The request is then enqueued on the activity's shared client, so its result
                    // arrives later at a LoggingCallback that only logs it.
                    Request request = requestBuilder.post(requestBody).build();

                    ((OkHttpClient) activity.httpClientHolder.getValue()).newCall(request).enqueue(new LoggingCallback(18));
                }
            }
        } catch (JSONException e) {
            // A JSON failure from put escapes unwrapped; the throw keyword only satisfies the
            // compiler.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public void onActivityResult(final Object object) {

        // Declared once for the whole switch; each branch assigns activity from the field before
        // use, and only the avatar branch uses lastMimeType.
        MainActivity activity;
        String lastMimeType;

        switch (this.action) {
            case 1: {
                activity = this.activity;
                List<Uri> uris = (List<Uri>) object;
                List<String> reactions = MainActivity.REACTIONS;
                // An empty selection does nothing. The set drops repeated URIs while keeping
                // first-seen order, so [a, b, a] attaches [a, b].
                if (!uris.isEmpty()) {
                    List<Uri> files = CollectionUtils.toList(new LinkedHashSet<>(uris));
                    // Both list branches pass the same ResultKind.INSTANCE as the second argument,
                    // where the single-URI branches pass a map of types.
                    activity.attachFiles(files, ResultKind.INSTANCE);
                }
                break;
            }
            case 2: {
                List<Uri> uris = (List<Uri>) object;
                activity = this.activity;
                List<String> reactions = MainActivity.REACTIONS;
                // Same handling as the previous branch.
                if (!uris.isEmpty()) {
                    List<Uri> files = CollectionUtils.toList(new LinkedHashSet<>(uris));
                    activity.attachFiles(files, ResultKind.INSTANCE);
                }
                break;
            }
            case 3: {
                // A cast of null to Uri succeeds, so the null check below still sees it.
                Uri uri = (Uri) object;
                activity = this.activity;
                List<String> reactions = MainActivity.REACTIONS;
                // A null result attaches nothing. The single URI is passed with an empty type
                // string.
                if (uri != null) {
                    List<Uri> uris = UriUtils.listOf(uri);
                    // The map has exactly one entry and cannot be modified.
                    Map<Uri, String> mimeTypes = Collections.singletonMap(uri, "");
                    activity.attachFiles(uris, mimeTypes);
                }
                break;
            }
            case 4: {
                activity = this.activity;
                List<String> reactions = MainActivity.REACTIONS;
                final Uri uri = (Uri) object;
                if (uri != null) {
                    // The display name feeds both the type guess and the cache file name.
                    final String fileName = activity.getFileName(uri);
                    // The type comes from the content resolver first, then from the file name, and
                    // otherwise falls back to application/octet-stream.
                    lastMimeType = activity.getContentResolver().getType(uri);
                    if (lastMimeType == null || StringUtils.isBlank(lastMimeType)) {
                        // Example: photo.png with no resolver type gives image/png; a name with no
                        // known extension gives null and so the fallback.
                        lastMimeType = URLConnection.guessContentTypeFromName(fileName);
                        if (lastMimeType == null) {
                            lastMimeType = "application/octet-stream";
                        }
                    }
                    // Only image types go on to upload; anything else shows a message and stops.
                    if (!SenderMatcher.startsWith(lastMimeType, "image/", false)) {
                        activity.showToast("\u0414\u043b\u044f \u0430\u0432\u0430\u0442\u0430\u0440\u0430 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0435");
                        return;
                    }

                    // Copy the picked image into the cache directory before uploading it
                    File file;
                    try {
                        // The cache directory is resolved once and reused in the path check.
                        File cacheDir = activity.getCacheDir();
                        // A file of the same name already in the cache is overwritten.
                        file = new File(cacheDir, fileName);
                        // The appended separator keeps the cache directory itself and a sibling
                        // such as "cache2" from passing. A name containing "../" that leaves the
                        // directory is rejected.
                        if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                            // Thrown into the catch below, which turns it into the failure
                            // message.
                            throw new IOException("File name outside cache directory");
                        }
                        // openInputStream can return null; the else branch handles that case.
                        InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                        if (inputStream != null) {

                            try {

                                // Creates the file, or truncates it when it exists.
                                FileOutputStream outputStream = new FileOutputStream(file);
                                try {
                                    // Copies every byte of the picked content into the cache file.
                                    StreamUtils.copy(inputStream, outputStream);
                                } catch (Throwable th) {
                                    // If the copy fails, the stream is closed with that error
                                    // attached, and the error is then rethrown and caught below.
                                    RangeUtils.closeFinally(outputStream, th);
                                    throw th;
                                }

                                // Closed after a successful copy; the failure path closes it
                                // through closeFinally instead.
                                outputStream.close();

                            } catch (Throwable th) {
                                // The input stream is handled the same way as the output stream
                                // above.
                                RangeUtils.closeFinally(inputStream, th);
                                // An exception rethrown here reaches the catch below, which sets
                                // file to null.
                                throw th;
                            }

                            // Both streams are closed before the file is read back for the upload.
                            inputStream.close();
                        } else {
                            // Nothing to copy: no file is uploaded.
                            file = null;
                        }
                    } catch (Exception unused) {
                        // Any failure while copying ends in the message below and no upload.
                        file = null;
                    }

                    // Null here covers both a missing stream and an exception during the copy.
                    if (file == null) {
                        activity.showToast("Не удалось прочитать файл");
                        return;
                    }
                    // The body streams the cached file from disk, with the resolved type as its
                    // media type.
                    RequestBody fileRequestBody = RequestBody.Companion.create(
                            file,
                            MediaType.Companion.get(lastMimeType)
                    );

                    // The form carries the kind and purpose fields plus the file under its
                    // original name and resolved type.
                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("kind", "file")
                            .addFormDataPart("purpose", "avatar")
                            .addFormDataPart("file", fileName, fileRequestBody)
                            .build();

                    // The header value is Bearer, a space, then the activity's auth token.
                    String authorization = "Bearer " + activity.authToken;
                    // The form goes to the upload endpoint, and the response is handed to an
                    // UploadCallback for this activity.
                    Request request = new Request.Builder()
                            .url("https://messenger.example/api/upload")
                            .header("Authorization", authorization)
                            .post(body)
                            .build();
                    ((OkHttpClient) activity.httpClientHolder.getValue()).newCall(request).enqueue(new UploadCallback(activity));
                }
                break;
            }
            case 5: {
                Bitmap bitmap = (Bitmap) object;
                activity = this.activity;
                List<String> list3 = MainActivity.REACTIONS;
                // A null bitmap skips the whole branch.
                if (bitmap != null) {
                    try {
                        // Photos are written as JPEG at quality 92 and named by the current time
                        // in milliseconds.
                        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream);
                        } catch (Throwable th) {
                            RangeUtils.closeFinally(stream, th);
                            throw th;
                        }

                        // Closed after a successful write; the failure path closes it through
                        // closeFinally.
                        stream.close();

                        // A file URI that points into the cache directory.
                        Uri uri = Uri.fromFile(file);

                        List<Uri> uris = UriUtils.listOf(uri);
                        // The type is set to image/jpeg to match the compression format above.
                        Map<Uri, String> mimeTypes = Collections.singletonMap(uri, "image/jpeg");
                        activity.attachFiles(uris, mimeTypes);
                    } catch (Exception e) {
                        // Any exception, whether from writing the file or from attachFiles, is
                        // logged and then shown as a message.
                        Log.e("MainActivity", "Failed to process camera image", e);
                        activity.showToast("Не удалось обработать фото");
                    }
                }
                break;
            }
            case 6: {
                Boolean granted = (Boolean) object;
                activity = this.activity;
                List<String> reactions = MainActivity.REACTIONS;
                Log.d("MainActivity", "Notification permission granted=" + granted);
                // Only a grant fetches the messaging token, which is handled by a new instance
                // with action 0. A denial is only logged.
                if (granted) {
                    // getToken runs asynchronously; the listener fires when the task completes,
                    // whether it succeeds or fails.
                    Task<String> token = FirebaseMessaging.getInstance().getToken();
                    MainActivityResultCallback callback = new MainActivityResultCallback(activity, 0);
                    // With no executor given, the listener runs on the main thread.
                    token.addOnCompleteListener(callback);
                }
                break;
            }
            case 7: {
                Boolean granted = (Boolean) object;
                activity = this.activity;
                List<String> list5 = MainActivity.REACTIONS;
                // A grant needs no further step here; only a denial shows a message.
                if (!granted) {
                    activity.showToast("\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c \u0434\u043e\u0441\u0442\u0443\u043f \u043a \u043c\u0438\u043a\u0440\u043e\u0444\u043e\u043d\u0443 \u0434\u043b\u044f \u0437\u0430\u043f\u0438\u0441\u0438");
                    return;
                }
                return;
            }
            default: {
                // Covers every action without its own case above, including 0.
                Boolean granted = (Boolean) object;
                activity = this.activity;
                List<String> list6 = MainActivity.REACTIONS;
                // A grant opens the video picker with no input; a denial shows a message.
                if (granted) {
                    activity.captureLauncher.launch(null);
                } else {
                    activity.showToast("Необходим доступ к камере");
                }
            }
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Declared to return so that callers can write throw; it never returns normally.
        throw (T) thrown;
    }
}
