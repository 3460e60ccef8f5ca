/*
 * Handles Socket.IO events for the main activity, with one listener instance per event kind
 * selected by an integer fixed at construction. The call method reads the first argument as a JSON
 * object where a payload is needed and pulls fields with defaults. It filters some events by the
 * current user or the selected chat, then hands the work to a runnable posted to the activity's UI
 * thread. A few kinds instead broadcast a call-signal intent within the app's own package, or call
 * activity methods directly on the listener's thread.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

/**
 * Each instance serves exactly one event kind. The activity supplies session state such as the
 * current username and selected chat user, and it is where UI work is posted.
 */
public final class SocketEventListener implements Emitter.Listener {
    /**
     * Picks the branch in call: values 0 through 22 have their own case, and any other value falls
     * to the default branch, which reopens the selected chat.
     */
    public final int eventType;
    public final MainActivity activity;

    /**
     * The kind is not validated, so an unknown number routes silently to the default branch.
     */
    public SocketEventListener(MainActivity mainActivity, int i) {
        this.eventType = i;
        this.activity = mainActivity;
    }

    /**
     * Socket.IO invokes listeners on its own event thread, so view work is wrapped in runnables
     * for runOnUiThread. Only the first element of args is read, through
     * ArrayExtensions.getOrNull.
     */
    @Override
    public final void call(Object[] args) {
        int i = this.eventType;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                Socket socket = mainActivity.socket;
                // The connect case requires the activity's socket to be set; a null socket aborts
                // the handler before anything is logged or posted.
                if (socket == null) {
                    IdMatcher.throwUninitialized("socket");
                    throw null;
                }
                Log.d("MainActivity", "Socket connected: " + socket.id());
                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 9));
                break;
            case 1:
                List list = MainActivity.REACTIONS;
                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 1));
                break;
            case 2:
                List list2 = MainActivity.REACTIONS;
                JSONObject json2 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json2 != null) {
                    // The id and status prefer the camelCase key and fall back to the snake_case
                    // one. For example, {message_id: 42, message_status: read} gives id 42 and
                    // status read, a missing id becomes 0, and a missing status or
                    // client_message_id becomes empty.
                    mainActivity.runOnUiThread(new ChatTask(mainActivity, json2.optInt("messageId", json2.optInt("message_id", 0)), json2.optString("status", json2.optString("message_status", "")), json2.optString("client_message_id", "")));
                    break;
                }
                break;
            case 3:
                List list3 = MainActivity.REACTIONS;
                Object raw3 = ArrayExtensions.getOrNull(args, 0);
                // Peer events accept only an actual JSONObject as the first argument; any other
                // payload type is ignored. Cases 3 to 6 differ only in the mode passed to
                // PeerEventRunnable (3, 2, 0, 1).
                JSONObject jSONObject = raw3 instanceof JSONObject ? (JSONObject) raw3 : null;
                if (jSONObject != null) {
                    // The from and to fields default to empty strings and are passed on without
                    // any filtering.
                    mainActivity.runOnUiThread(new PeerEventRunnable(mainActivity, 3, jSONObject.optString("from", ""), jSONObject.optString("to", "")));
                    break;
                }
                break;
            case 4:
                List list4 = MainActivity.REACTIONS;
                Object raw4 = ArrayExtensions.getOrNull(args, 0);
                JSONObject jSONObject2 = raw4 instanceof JSONObject ? (JSONObject) raw4 : null;
                if (jSONObject2 != null) {
                    mainActivity.runOnUiThread(new PeerEventRunnable(mainActivity, 2, jSONObject2.optString("from", ""), jSONObject2.optString("to", "")));
                    break;
                }
                break;
            case 5:
                List list5 = MainActivity.REACTIONS;
                Object raw5 = ArrayExtensions.getOrNull(args, 0);
                JSONObject jSONObject3 = raw5 instanceof JSONObject ? (JSONObject) raw5 : null;
                if (jSONObject3 != null) {
                    mainActivity.runOnUiThread(new PeerEventRunnable(mainActivity, 0, jSONObject3.optString("from", ""), jSONObject3.optString("to", "")));
                    break;
                }
                break;
            case 6:
                List list6 = MainActivity.REACTIONS;
                Object raw6 = ArrayExtensions.getOrNull(args, 0);
                JSONObject jSONObject4 = raw6 instanceof JSONObject ? (JSONObject) raw6 : null;
                if (jSONObject4 != null) {
                    mainActivity.runOnUiThread(new PeerEventRunnable(mainActivity, 1, jSONObject4.optString("from", ""), jSONObject4.optString("to", "")));
                    break;
                }
                break;
            case 7:
                List list7 = MainActivity.REACTIONS;
                JSONObject json7 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json7 != null) {
                    // The message id uses the same camelCase-then-snake_case lookup, and becomes 0
                    // when neither key is present.
                    mainActivity.runOnUiThread(new MessageIdRunnable(json7.optInt("messageId", json7.optInt("message_id", 0)), 0, mainActivity));
                    break;
                }
                break;
            case 8:
                List list8 = MainActivity.REACTIONS;
                JSONObject json8 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json8 != null) {
                    // A missing text key is replaced by a fixed placeholder string, so an update
                    // that carries only an id still gets non-empty text.
                    mainActivity.runOnUiThread(new MessageTextRunnable(mainActivity, json8.optInt("messageId", json8.optInt("message_id", 0)), json8.optString("text", "[\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e]"), 2));
                    break;
                }
                break;
            case 9:
                List list9 = MainActivity.REACTIONS;
                JSONObject json9 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json9 != null) {
                    // Cases 9 and 13 both hand the whole payload to ServerResponseHandler,
                    // differing only in the mode argument, 0 or 1.
                    mainActivity.runOnUiThread(new ServerResponseHandler(mainActivity, json9, 0));
                    break;
                }
                break;
            case 10:
                List list10 = MainActivity.REACTIONS;
                JSONObject json10 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json10 != null) {
                    int optInt = json10.optInt("messageId", json10.optInt("message_id", 0));
                    String optString = json10.optString("from", "");
                    String optString2 = json10.optString("to", "");
                    Object opt = json10.opt("reactions");
                    // Reactions come from the reactions key, or from reaction_counts only when
                    // reactions is absent; if both are missing, parseReactions receives null.
                    Map parseReactions = MainActivity.parseReactions(opt == null ? json10.opt("reaction_counts") : opt);
                    MainActivity mainActivity2 = this.activity;
                    mainActivity2.runOnUiThread(new ReactionUpdateRunnable(mainActivity2, optInt, optString, optString2, parseReactions));
                    break;
                }
                break;
            case 11:
                List list11 = MainActivity.REACTIONS;
                Object raw11 = ArrayExtensions.getOrNull(args, 0);
                JSONObject jSONObject5 = raw11 instanceof JSONObject ? (JSONObject) raw11 : null;
                if (jSONObject5 != null) {
                    try {
                        // Parsing, the isNewMessage check and the posting all run inside the try,
                        // so a malformed message is logged and dropped. Exceptions thrown later by
                        // the posted runnable on the UI thread are not caught here.
                        ChatMessage parseChatMessage = mainActivity.parseChatMessage(jSONObject5);
                        if (mainActivity.isNewMessage(parseChatMessage)) {
                            mainActivity.runOnUiThread(new DispatchRunnable(parseChatMessage, 14, mainActivity));
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("MainActivity", "Error processing socket message", e);
                        break;
                    }
                }
                break;
            case 12:
                List list12 = MainActivity.REACTIONS;
                // Cases 0, 1, 12 and 15 only post a numbered MainActivityRunnable and never read
                // the payload.
                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 4));
                break;
            case 13:
                List list13 = MainActivity.REACTIONS;
                JSONObject json13 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json13 != null) {
                    mainActivity.runOnUiThread(new ServerResponseHandler(mainActivity, json13, 1));
                    break;
                }
                break;
            case 14:
                List list14 = MainActivity.REACTIONS;
                Object unwrapped = MainActivity.normalizeUsers(ArrayExtensions.getOrNull(args, 0));
                // Users are parsed directly on the listener's thread, not posted to the UI thread.
                // When normalizeUsers returns null, the raw first argument is passed instead.
                mainActivity.parseUsers(unwrapped == null ? ArrayExtensions.getOrNull(args, 0) : unwrapped);
                break;
            case 15:
                List list15 = MainActivity.REACTIONS;
                mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 7));
                break;
            case 16:
                List list16 = MainActivity.REACTIONS;
                Object raw16 = ArrayExtensions.getOrNull(args, 0);
                JSONObject jSONObject6 = raw16 instanceof JSONObject ? (JSONObject) raw16 : null;
                if (jSONObject6 != null) {
                    String optString3 = jSONObject6.optString("from", "");
                    String optString4 = jSONObject6.optString("to", "");
                    // The call type defaults to audio and the call id to 0 when absent.
                    String optString5 = jSONObject6.optString("call_type", "audio");
                    int optInt2 = jSONObject6.optInt("call_id", 0);
                    optString3.getClass();
                    // An incoming call needs a non-blank caller and must be addressed to nobody or
                    // to the current user, compared ignoring case. For example, to Alice with
                    // currentUsername alice passes, while to bob is dropped.
                    if (!StringUtils.isBlank(optString3)) {
                        optString4.getClass();
                        if (StringUtils.isBlank(optString4) || optString4.equalsIgnoreCase(mainActivity.currentUsername)) {
                            mainActivity.runOnUiThread(new ChatTask(mainActivity, optString3, optInt2, optString5));
                            break;
                        }
                    }
                }
                break;
            case 17:
                List list17 = MainActivity.REACTIONS;
                JSONObject json17 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json17 != null) {
                    String optString6 = json17.optString("to", "");
                    optString6.getClass();
                    // An acceptance is handled only when it is addressed to nobody or to the
                    // current user.
                    if (StringUtils.isBlank(optString6) || optString6.equalsIgnoreCase(mainActivity.currentUsername)) {
                        mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 8));
                        // After action 8 is posted, the acceptance is also broadcast with the full
                        // JSON payload as a string, and setPackage limits delivery to receivers in
                        // this app's own package.
                        Intent intent = new Intent("ru.norlaza.CALL_SIGNAL");
                        intent.setPackage(mainActivity.getPackageName());
                        intent.putExtra("call_event", "call_accepted");
                        intent.putExtra("call_payload", json17.toString());
                        mainActivity.sendBroadcast(intent);
                        break;
                    }
                }
                break;
            case 18:
                List list18 = MainActivity.REACTIONS;
                JSONObject json18 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                if (json18 != null) {
                    // WebRTC signals are forwarded as broadcasts with no recipient filtering and
                    // no UI work.
                    Intent intent2 = new Intent("ru.norlaza.CALL_SIGNAL");
                    intent2.setPackage(mainActivity.getPackageName());
                    intent2.putExtra("call_event", "webrtc_signal");
                    intent2.putExtra("call_payload", json18.toString());
                    mainActivity.sendBroadcast(intent2);
                    break;
                }
                break;
            case 19:
                List list19 = MainActivity.REACTIONS;
                JSONObject json19 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                // A missing payload leaves the recipient empty, which counts as blank, so the
                // event still dispatches, with an empty name.
                String optString7 = json19 != null ? json19.optString("to", "") : null;
                if (optString7 == null) {
                    optString7 = "";
                }
                if (StringUtils.isBlank(optString7) || optString7.equalsIgnoreCase(mainActivity.currentUsername)) {
                    String optString8 = json19 != null ? json19.optString("from", "") : null;
                    // The acting user comes from by, falling back to from and then to empty. For
                    // example, {from: bob} yields bob, while {by: ann, from: bob} yields ann.
                    String optString9 = json19 != null ? json19.optString("by", optString8 == null ? "" : optString8) : null;
                    if (optString9 == null) {
                        optString9 = "";
                    }
                    mainActivity.runOnUiThread(new UserEventRunnable(optString9, mainActivity, 0));
                    break;
                }
                break;
            case 20:
                List list20 = MainActivity.REACTIONS;
                JSONObject json20 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                String optString10 = json20 != null ? json20.optString("to", "") : null;
                if (optString10 == null) {
                    optString10 = "";
                }
                // Uses the same recipient rule as above; the payload is otherwise unused, so a
                // null payload still posts action 2.
                if (StringUtils.isBlank(optString10) || optString10.equalsIgnoreCase(mainActivity.currentUsername)) {
                    mainActivity.runOnUiThread(new MainActivityRunnable(mainActivity, 2));
                    break;
                }
                break;
            case 21:
                List list21 = MainActivity.REACTIONS;
                JSONObject json21 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                String optString11 = json21 != null ? json21.optString("to", "") : null;
                if (optString11 == null) {
                    optString11 = "";
                }
                String optString12 = json21 != null ? json21.optString("from", "") : null;
                if (optString12 == null) {
                    optString12 = "";
                }
                if (StringUtils.isBlank(optString11) || optString11.equalsIgnoreCase(mainActivity.currentUsername)) {
                    // This UserEventRunnable constructor takes the activity first and the sender
                    // second with mode 3, whereas case 19's takes the name first.
                    mainActivity.runOnUiThread(new UserEventRunnable(mainActivity, optString12, 3));
                    break;
                }
                break;
            case 22:
                List list22 = MainActivity.REACTIONS;
                JSONObject json22 = MainActivity.asJsonObject(ArrayExtensions.getOrNull(args, 0));
                String optString13 = json22 != null ? json22.optString("by", "") : null;
                if (optString13 == null) {
                    optString13 = "";
                }
                // No recipient filter applies here; the by value, or empty when absent, is posted
                // with mode 2.
                mainActivity.runOnUiThread(new UserEventRunnable(mainActivity, optString13, 2));
                break;
            default:
                List list23 = MainActivity.REACTIONS;
                Object raw23 = ArrayExtensions.getOrNull(args, 0);
                JSONObject jSONObject7 = raw23 instanceof JSONObject ? (JSONObject) raw23 : null;
                if (jSONObject7 != null) {
                    String optString14 = jSONObject7.optString("with", "");
                    optString14.getClass();
                    // When the with field names the currently selected chat user, ignoring case,
                    // the chat is reopened. openChat is called on the listener's thread rather
                    // than through runOnUiThread.
                    if (!StringUtils.isBlank(optString14) && optString14.equalsIgnoreCase(mainActivity.selectedChatUser)) {
                        mainActivity.openChat(mainActivity.selectedChatUser, true, null);
                        break;
                    }
                }
                break;
        }
    }
}
