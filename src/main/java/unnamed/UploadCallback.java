/*
 * OkHttp callback for the avatar upload. Both outcomes reach the UI only through runOnUiThread,
 * because OkHttp calls back on its own thread. On success the new URL goes into the activity's
 * draftText, and the edit form's avatar is bound to it again.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import ru.norlaza.MainActivity;

/**
 * Avatar upload reply: the returned URL becomes the profile's draft avatar (saved with the
 * profile) and is shown on the edit form.
 */
public final class UploadCallback implements Callback {
    public final MainActivity activity;
    /** What the same class carries where it is a holder (an encoder config, a keyboard's content). */
    public Object value;

    public UploadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure and a reply without a URL show the same toast.
        activity.runOnUiThread(() -> activity.showToast("Не удалось загрузить аватар"));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // string() reads the whole body, which can be read only once, and it runs even for error
        // statuses.
        String text = body != null ? body.string() : "";
        String url = "";
        // For a non-2xx status url stays empty, which the blank check below reports as a failure.
        if (response.isSuccessful()) {
            try {
                url = new JSONObject(text).optString("url", "");
            } catch (Exception ignored) {
                // An unreadable reply is reported as a failed upload below.
            }
        }
        // A final copy for the lambda, because url is reassigned above.
        final String avatarUrl = url;
        activity.runOnUiThread(() -> {
            // Blank also covers JSON with no url field, since optString then gives the empty
            // string.
            if (StringUtils.isBlank(avatarUrl)) {
                activity.showToast("Не удалось загрузить аватар");
                return;
            }
            // The URL is only held on the activity; the toast asks the user to save the profile.
            activity.draftText = avatarUrl;
            String name = activity.editDisplayNameInput.getText().toString();
            activity.bindAvatar(activity.editAvatarImage, activity.editAvatarPlaceholder,
                    StringUtils.isBlank(name) ? activity.currentUsername : name, avatarUrl, activity.currentUsername);
            activity.showToast("Аватар загружен, сохраните профиль");
        });
    }
}
