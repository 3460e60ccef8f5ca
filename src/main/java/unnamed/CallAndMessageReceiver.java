/*
 * Broadcast receiver tied to one MainActivity. Depending on kind, it either turns call ICE-state
 * updates into call status text and overlay changes, or turns new-message broadcasts into
 * ChatMessage objects posted to the activity on the UI thread. Both paths read and write the
 * activity's public call and chat fields directly, so it only makes sense registered with the
 * activity it updates. Intents with the wrong action, missing required extras, unparsable payloads
 * or a different peer are dropped by returning early.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.norlaza.MainActivity;
import ru.norlaza.model.ChatMessage;

public final class CallAndMessageReceiver extends BroadcastReceiver {
   public final MainActivity activity;
   /**
    * Fixed at construction, so one instance serves only one broadcast type.
    */
   public final int kind;

   public CallAndMessageReceiver(MainActivity activity, int kind) {
      super();
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // Kind 0 handles call signals; any other kind handles new messages.
      switch(this.kind) {
      case 0: {
         // A null intent hands a null action to the matcher here instead of being dereferenced.
         if(IdMatcher.matches(intent != null ? intent.getAction() : null, "ru.norlaza.CALL_SIGNAL")) {
            String callEvent = intent.getStringExtra("call_event");
            if(callEvent != null && callEvent.equals("ice_state_update")) {
               String payload = intent.getStringExtra("call_payload");
               if(payload != null) {
                  JSONObject json;
                  try {
                     // A payload that is not valid JSON is ignored without logging.
                     json = new JSONObject(payload);
                  } catch (JSONException e) {
                     return;
                  }

                  String state = json.optString("state", "");
                  String peer = json.optString("from", "");
                  // A missing call type, id or start time falls back to the activity's current
                  // call values, so a partial update keeps the existing call details.
                  String callType = json.optString("call_type", activity.attachmentType);
                  int callId = json.optInt("call_id", activity.callId);
                  long startedAt = json.optLong("call_started_at", activity.callConnectedTime);
                  peer.getClass();
                  // A non-blank peer that differs, ignoring case, from the active call's peer
                  // belongs to another call and is dropped. A blank peer, or no active peer,
                  // passes through.
                  if(!StringUtils.isBlank(peer)) {
                     String currentPeer = activity.callPeerName;
                     if(currentPeer != null && !peer.equalsIgnoreCase(currentPeer)) {
                        return;
                     }
                  }

                  if(state != null) {
                     // Switches on the string hash and confirms each case with equals, so a
                     // colliding string returns. "completed" and "connected" break to the shared
                     // connected handling below. "disconnected", "failed" and "checking" set a
                     // status and return. Unknown states are ignored.
                     switch(state.hashCode()) {
                     case -1402931637:
                        if(!state.equals("completed")) {
                           return;
                        }
                        break;
                     case -1381388741: {
                        if(!state.equals("disconnected")) {
                           return;
                        }

                        String disconnectedPeer = activity.callPeerName;
                        if(disconnectedPeer != null) {
                           activity.callStatusText = "Плохое соединение";
                           // Shows the overlay again with the activity's stored call values, not
                           // the payload's.
                           activity.showCallOverlay(disconnectedPeer, activity.attachmentType, activity.callId, activity.callConnectedTime);
                        }
                        return;
                     }
                     case -1281977283:
                        if(!state.equals("failed")) {
                           return;
                        }

                        // With no active call, a failure changes nothing.
                        if(activity.callPeerName == null) {
                           return;
                        }

                        activity.callStatusText = "Сбой связи";
                        activity.updateLastSeenText();
                        return;
                     case -579210487:
                        if(!state.equals("connected")) {
                           return;
                        }
                        break;
                     case 1536898522:
                        if(!state.equals("checking")) {
                           return;
                        }

                        if(activity.callPeerName != null) {
                           activity.callStatusText = "Проверка сети...";
                           activity.updateLastSeenText();
                        }
                        return;
                     default:
                        return;
                     }

                     boolean wasDegraded;
                     // Records whether the status was one of the two degraded texts, so the
                     // recovery can be animated below.
                     if(!IdMatcher.matches(activity.callStatusText, "Плохое соединение") && !IdMatcher.matches(activity.callStatusText, "Проверка сети...")) {
                        wasDegraded = false;
                     } else {
                        wasDegraded = true;
                     }

                     activity.callStatusText = "На связи";
                     // A non-positive start time is replaced by the current time, which starts the
                     // call timer from now.
                     if(startedAt <= 0L) {
                        startedAt = System.currentTimeMillis();
                     }

                     // A blank payload peer falls back to the active peer, or to an empty string
                     // when there is none.
                     if(StringUtils.isBlank(peer)) {
                        String currentPeer = activity.callPeerName;
                        peer = currentPeer != null ? currentPeer : "";
                     }

                     callType.getClass();
                     activity.showCallOverlay(peer, callType, callId, startedAt);
                     // Recovering from a degraded state drops the overlay to 0.75 alpha and fades
                     // it back to 1 over 260 ms. Cancelling first stops any animation that is
                     // still running.
                     if(wasDegraded) {
                        View overlay = activity.callOverlay;
                        if(overlay != null) {
                           overlay.animate().cancel();
                           overlay.setAlpha(0.75F);
                           overlay.animate().alpha(1.0F).setDuration(260L).start();
                        }
                     }
                  }
               }
            }
         }
         return;
      }
      default: {
         if(IdMatcher.matches(intent != null ? intent.getAction() : null, "ru.norlaza.NEW_MESSAGE")) {
            // Broadcasts without a sender are dropped. Every other missing extra gets a default
            // value.
            String sender = intent.getStringExtra("from");
            if(sender != null) {
               String text = intent.getStringExtra("text");
               if(text == null) {
                  text = "";
               }

               String messageType = intent.getStringExtra("message_type");
               if(messageType == null) {
                  messageType = "message";
               }

               String attachmentUrl = intent.getStringExtra("attachment_url");
               if(attachmentUrl == null) {
                  attachmentUrl = "";
               }

               String attachmentName = intent.getStringExtra("attachment_name");
               if(attachmentName == null) {
                  attachmentName = "";
               }

               String attachmentMime = intent.getStringExtra("attachment_mime");
               if(attachmentMime == null) {
                  attachmentMime = "";
               }

               List reactions = MainActivity.REACTIONS;
               String trimmedType = StringUtils.trim(messageType).toString();
               Locale locale = Locale.ROOT;
               String type = FormatUtils.toLowerCase(locale, trimmedType, locale);
               // After trimming and lowercasing, "call", "file", "voice" and "message" pass
               // unchanged. "new_message" is reclassified from its content: it becomes voice if
               // the URL contains the voice upload path or the text contains the fixed marker, and
               // file if the URL contains the files path or the text starts with the file label.
               // Everything else, including unknown types, becomes "message".
               switch(type) {
               case "call":
                  break;
               case "file":
                  break;
               case "voice":
                  break;
               case "message":
                  break;
               default:
                  if(type.equals("new_message")) {
                     if(StringUtils.containsText(attachmentUrl, "/uploads/voice/", false) || StringUtils.containsText(text, "голосов", true)) {
                        type = "voice";
                        break;
                     }

                     if(StringUtils.containsText(attachmentUrl, "/uploads/files/", false) || SenderMatcher.matchesPrefix(text, "Файл:", true)) {
                        type = "file";
                        break;
                     }
                  }

                  type = "message";
                  break;
               }

               // Without a message_id extra, the id comes from the clock: current millis modulo
               // Integer.MAX_VALUE, which is non-negative and fits in an int.
               int messageId = intent.getIntExtra("message_id", (int)(System.currentTimeMillis() % Integer.MAX_VALUE));
               Log.d("MainActivity", "Broadcast received: From: ".concat(sender));
               // A voice or file message with a blank attachment URL, from the chat that is
               // currently selected, is not built; a separate UI-thread task runs instead. Every
               // other message is built and posted only if isNewMessage accepts it.
               if(!(type.equals("voice") || type.equals("file")) || !StringUtils.isBlank(attachmentUrl) || !sender.equalsIgnoreCase(activity.selectedChatUser)) {
                  // The recipient is the activity's current user and the timestamp is taken now.
                  // All remaining fields get empty, zero or false defaults and an empty list.
                  ChatMessage message = new ChatMessage(messageId, sender, activity.currentUsername, type, text, MainActivity.currentTimestamp(), attachmentUrl, attachmentName, attachmentMime, 0, "", "", "", false, "", "", "", 0, "", false, 0, "", java.util.Collections.emptyList());
                  if(activity.isNewMessage(message)) {
                     activity.runOnUiThread(new DeclineCallRunnable(activity, sender, message, 9));
                  }
               } else {
                  activity.runOnUiThread(new MainActivityRunnable(activity, 18));
               }
            }
         }
         return;
      }
      }
   }
}
