/*
 * Handles socket.io acknowledgements, with kind choosing one of three handlers and data holding
 * that handler's extra argument: a Function0 for kind 0, a String for kind 1, a ChatMessage
 * otherwise. Each handler reads only the first acknowledgement argument. Results are handed to
 * MainActivity through runOnUiThread tasks. Kind 0 parses a list of messages with their reactions,
 * while the other kinds pass a single JSONObject reply, or null, to a MainActivityTask.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

public final class MessageAckCallback implements Ack {
    /**
     * Selects the branch in call: 0 for a message list, 1 and every other value for single-object
     * replies.
     */
    public final int kind;
    public final MainActivity activity;
    public final String name;
    public final Object data;

    public MessageAckCallback(MainActivity mainActivity, String str, Object obj, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.name = str;
        this.data = obj;
    }

    @Override
    public final void call(Object[] objArr) {
        switch (this.kind) {
            case 0:
                Function0<Object> insertPersonalReaction = (Function0<Object>) this.data;
                List reactions = MainActivity.REACTIONS;
                MainActivity mainActivity = this.activity;
                // This task is queued first, ahead of the result task, so it runs whatever the
                // reply contains.
                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 10));
                String string2 = this.name;
                // getClass throws NullPointerException if the acknowledgement array itself is
                // null.
                objArr.getClass();
                Object orNull = ArrayExtensions.getOrNull(objArr, 0);
                JSONArray jSONArray = null;
                if (orNull instanceof JSONArray) {
                    jSONArray = (JSONArray) orNull;
                } else if (orNull instanceof JSONObject) {
                    // The message list may be nested under several different keys
                    JSONObject jSONObject = (JSONObject) orNull;
                    // Keys are tried in the order messages, history, data.messages,
                    // payload.messages, result.messages; the first array found wins, and if none
                    // matches the result stays null.
                    JSONArray array = jSONObject.optJSONArray("messages");
                    if (array == null) {
                        array = jSONObject.optJSONArray("history");
                        if (array == null) {
                            JSONObject object = jSONObject.optJSONObject("data");
                            array = object != null ? object.optJSONArray("messages") : null;
                            if (array == null) {
                                JSONObject object2 = jSONObject.optJSONObject("payload");
                                array = object2 != null ? object2.optJSONArray("messages") : null;
                                if (array == null) {
                                    JSONObject object3 = jSONObject.optJSONObject("result");
                                    if (object3 != null) {
                                        array = object3.optJSONArray("messages");
                                    }
                                }
                            }
                        }
                    }
                    jSONArray = array;
                }
                // Three outcomes: an empty array queues HistoryResultTask with 0, a non-empty
                // array queues HistoryMessagesTask, and no array at all, including a reply that is
                // neither JSONArray nor JSONObject, queues HistoryResultTask with 1.
                if (jSONArray != null && jSONArray.length() == 0) {
                    mainActivity.runOnUiThread(new HistoryResultTask(string2, mainActivity, insertPersonalReaction, 0));
                } else {
                    if (jSONArray != null) {
                        ArrayList messages = new ArrayList();
                        // Maps message id to its parsed reactions in arrival order; only ids above
                        // zero with non-empty reactions are stored.
                        LinkedHashMap reactions2 = new LinkedHashMap();
                        int length = jSONArray.length();
                        for (int i = 0; i < length; i++) {
                            // A malformed item is skipped by the empty catch; if the message
                            // parses but reading its reactions throws, the message is kept without
                            // reactions.
                            try {
                                JSONObject item = jSONArray.getJSONObject(i);
                                ChatMessage parseChatMessage = mainActivity.parseChatMessage(item);
                                messages.add(parseChatMessage);
                                if (parseChatMessage.getId() > 0) {
                                    // reaction_counts takes precedence; reactions is read only
                                    // when reaction_counts is absent.
                                    Object opt = item.opt("reaction_counts");
                                    if (opt == null) {
                                        opt = item.opt("reactions");
                                    }
                                    Map parseReactions = MainActivity.parseReactions(opt);
                                    if (!parseReactions.isEmpty()) {
                                        reactions2.put(parseChatMessage.getId(), parseReactions);
                                    }
                                }
                            } catch (Exception unused) {
                            }
                        }
                        // Both collections are filled on this thread and handed to the UI task
                        // only after the loop ends.
                        mainActivity.runOnUiThread(new HistoryMessagesTask(string2, mainActivity, insertPersonalReaction, messages, reactions2));
                    }
                    if (jSONArray == null) {
                        mainActivity.runOnUiThread(new HistoryResultTask(string2, mainActivity, insertPersonalReaction, 1));
                    }
                }
                return;
            case 1:
                String replace = (String) this.data;
                List reactions3 = MainActivity.REACTIONS;
                objArr.getClass();
                Object orNull2 = ArrayExtensions.getOrNull(objArr, 0);
                // A first argument that is not a JSONObject is passed on to the task as null.
                JSONObject jSONObject2 = orNull2 instanceof JSONObject ? (JSONObject) orNull2 : null;
                MainActivity mainActivity2 = this.activity;
                mainActivity2.runOnUiThread(new MainActivityTask(this.name, mainActivity2, jSONObject2, replace));
                return;
            default:
                ChatMessage message = (ChatMessage) this.data;
                List reactions4 = MainActivity.REACTIONS;
                objArr.getClass();
                Object orNull3 = ArrayExtensions.getOrNull(objArr, 0);
                JSONObject jSONObject3 = orNull3 instanceof JSONObject ? (JSONObject) orNull3 : null;
                MainActivity mainActivity3 = this.activity;
                // Uses the MainActivityTask constructor that takes the reply first and the
                // ChatMessage last, unlike the kind 1 branch.
                mainActivity3.runOnUiThread(new MainActivityTask(jSONObject3, this.name, mainActivity3, message));
                return;
        }
    }
}
