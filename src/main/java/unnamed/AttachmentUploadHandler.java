/*
 * Callback run with the server's reply to an attachment upload, carrying the request's context
 * captured at construction: the activity, an earlier response, the attachment, its index, file
 * name, message, caption and message list. On a reply whose success flag is true it posts
 * SendFilesTask to the UI thread with both responses and that context. Any other reply, including
 * null, goes to ServerResponseHandler on the UI thread instead.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatAttachment;
import ru.norlaza.model.ChatMessage;

public final class AttachmentUploadHandler implements Function1<Object, Object> {
    /**
     * Context captured when the upload starts; it is handed unchanged to SendFilesTask on success.
     */
    public final MainActivity activity;
    public final JSONObject response;
    public final ChatAttachment attachment;
    public final int index;
    public final String fileName;
    public final ChatMessage message;
    public final String caption;
    public final ArrayList messages;

    public AttachmentUploadHandler(MainActivity activity, JSONObject response, ChatAttachment attachment, int index, String fileName, ChatMessage message, String caption, ArrayList messages) {
        this.activity = activity;
        this.response = response;
        this.attachment = attachment;
        this.index = index;
        this.fileName = fileName;
        this.message = message;
        this.caption = caption;
        this.messages = messages;
    }

    @Override
    public final Object invoke(Object obj) {
        // The callback argument is cast directly, so anything other than a JSONObject or null
        // throws ClassCastException.
        JSONObject response = (JSONObject) obj;
        List reactions = MainActivity.REACTIONS;
        MainActivity mainActivity = this.activity;
        // optBoolean yields false when the key is absent, so a reply without a success field is
        // treated as a failure.
        if (response != null && response.optBoolean("success")) {
            mainActivity.runOnUiThread(new SendFilesTask(mainActivity, response, this.response, this.attachment, this.index, this.fileName, this.message, this.caption, this.messages));
        } else {
            mainActivity.runOnUiThread(new ServerResponseHandler(response, mainActivity, 8));
        }
        // Returning Unit.INSTANCE satisfies the Kotlin function type for callers that ignore the
        // result.
        return Unit.INSTANCE;
    }
}
