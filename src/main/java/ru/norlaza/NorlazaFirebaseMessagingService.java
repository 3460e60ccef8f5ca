/*
 * Turns Firebase Cloud Messaging pushes into app broadcasts, incoming-call service starts and
 * grouped message notifications. For a data push, onMessageReceived resolves each field from a
 * chain of alternative keys with defaults and classifies the message type. It always broadcasts
 * ru.norlaza.NEW_MESSAGE to this package, then either starts IncomingCallForegroundService for a
 * call, or raises the per-sender unread counts and calls showMessageNotification. A push without
 * data but with a notification block only raises a counter and shows the notification. Unread
 * counts live in ru.norlaza.prefs_fcm_unread, keyed by lowercase names, and onNewToken stores the
 * token in ru.norlaza.prefs.
 */
package ru.norlaza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.NotificationHelper;
import unnamed.SenderMatcher;
import unnamed.StringUtils;

public final class NorlazaFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Log.d("FCM_DEBUG", "===== NEW PUSH RECEIVED =====");

        // Обработка Data-сообщений
        Map<String, String> data = message.getData();
        Log.d("FCM_DEBUG", "Data payload: " + data);

        // A push whose data map is empty and that has no notification block is ignored entirely.
        if (!data.isEmpty()) {
            // Keys are tried in order and the first one present wins; a present but empty value
            // still wins, because only null falls through to the next key.
            String msgType = data.get("message_type");
            if (msgType == null) {
                msgType = data.get("app_message_type");
            }
            if (msgType == null) {
                msgType = data.get("type");
            }
            if (msgType == null) {
                msgType = "message";
            }

            String rawFrom = data.get("from");
            if (rawFrom == null) {
                rawFrom = data.get("from_user");
            }
            if (rawFrom == null) {
                rawFrom = data.get("from_username");
            }
            if (rawFrom == null) {
                rawFrom = data.get("username");
            }
            // The sender is trimmed here; text and attachment fields are used exactly as received.
            String from = StringUtils.trim(rawFrom == null ? "" : rawFrom).toString();

            String rawFromDisplay = data.get("from_display_name");
            if (rawFromDisplay == null) {
                rawFromDisplay = data.get("from_name");
            }
            if (rawFromDisplay == null) {
                rawFromDisplay = data.get("display_name");
            }
            if (rawFromDisplay == null) {
                rawFromDisplay = data.get("title");
            }
            if (rawFromDisplay == null) {
                rawFromDisplay = data.get("caller_name");
            }
            // "Norlaza" is used only when no display key is present and the sender is blank;
            // otherwise the display name falls back to the sender.
            if (rawFromDisplay == null && StringUtils.isBlank(from)) {
                rawFromDisplay = "Norlaza";
            }
            if (rawFromDisplay == null) {
                rawFromDisplay = from;
            }

            // Example: the display name "★ Anna" becomes "Anna", while one made only of symbols,
            // such as "!!!", becomes blank and falls back to the sender or "Norlaza".
            String fromDisplay = stripLeadingSymbols(rawFromDisplay);
            if (StringUtils.isBlank(fromDisplay)) {
                fromDisplay = StringUtils.isBlank(from) ? "Norlaza" : from;
            }
            // fromDisplay is never blank at this point, so from is never blank afterwards either;
            // with no sender keys at all, both become "Norlaza".
            if (StringUtils.isBlank(from)) {
                from = fromDisplay;
            }

            String text = data.get("text");
            if (text == null) {
                text = data.get("body");
            }
            if (text == null) {
                text = data.get("message");
            }
            if (text == null) {
                text = "";
            }

            String attachmentUrl = data.get("attachment_url");
            if (attachmentUrl == null) {
                attachmentUrl = data.get("url");
            }
            if (attachmentUrl == null) {
                attachmentUrl = "";
            }

            String attachmentName = data.get("attachment_name");
            if (attachmentName == null) {
                attachmentName = data.get("fileName");
            }
            if (attachmentName == null) {
                attachmentName = data.get("file_name");
            }
            if (attachmentName == null) {
                attachmentName = "";
            }

            String attachmentMime = data.get("attachment_mime");
            if (attachmentMime == null) {
                attachmentMime = data.get("mimeType");
            }
            if (attachmentMime == null) {
                attachmentMime = data.get("mime_type");
            }
            if (attachmentMime == null) {
                attachmentMime = "";
            }

            String msgType2 = "message";

            // The raw type is trimmed and lowercased for matching, and any value not listed below,
            // incoming_call included, is reported as "message".
            String type = StringUtils.trim(msgType).toString().toLowerCase(Locale.ROOT);

            switch (type) {
                case "new_message":
                    // Тип угадывается по ссылке вложения и тексту
                    if (!StringUtils.contains(attachmentUrl, "/uploads/voice/", false) && !StringUtils.contains(text, "голосов", true)) {
                        if (StringUtils.contains(attachmentUrl, "/uploads/files/", false) || SenderMatcher.startsWith(text, "Файл:", true)) {
                            msgType2 = "file";
                        }
                    } else {
                        msgType2 = "voice";
                    }
                    break;
                case "message":
                case "voice":
                case "file":
                    msgType2 = type;
                    break;
            }
            String msgType3 = msgType2;
            String stableId = data.get("message_id");
            // Example: message_id "42" gives 42. If the key is missing or toIntOrNull returns
            // null, app_message_id is tried, and then the current time in milliseconds modulo
            // Integer.MAX_VALUE, which always fits in an int.
            Integer messageId = stableId != null ? SenderMatcher.toIntOrNull(stableId) : null;
            if (messageId == null) {
                String appId = data.get("app_message_id");
                messageId = appId != null ? SenderMatcher.toIntOrNull(appId) : null;
            }
            if (messageId == null) {
                messageId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            }

            String callId = data.get("call_id");
            String callType = data.get("call_type");
            if (callType == null) {
                callType = "audio";
            }

            Log.d("FCM_DEBUG", "Parsed push: type=" + msgType3 + ", from=" + from + ", text='" + text + "'");

            Intent bcIntent1 = new Intent("ru.norlaza.NEW_MESSAGE");
            bcIntent1.putExtra("from", from);
            bcIntent1.putExtra("text", text);
            bcIntent1.putExtra("message_type", msgType3);
            bcIntent1.putExtra("message_id", messageId.intValue());
            bcIntent1.putExtra("attachment_url", attachmentUrl);
            bcIntent1.putExtra("attachment_name", attachmentName);
            bcIntent1.putExtra("attachment_mime", attachmentMime);
            // setPackage limits delivery of the broadcast to receivers inside this app's own
            // package.
            bcIntent1.setPackage(getPackageName());
            Log.d("FCM_DEBUG", "Sending broadcast to MainActivity: " + from);
            sendBroadcast(bcIntent1);

            // A push of type incoming_call, or any push that carries call_id, is handled as a call.
            // The broadcast above is already sent, but unread counters and the message
            // notification are skipped. A missing or blank call_id drops the push here.
            if (type.equals("incoming_call") || data.containsKey("call_id")) {
                if (callId != null && !StringUtils.isBlank(callId)) {
                    Intent srvIntent = new Intent(this, IncomingCallForegroundService.class);
                    srvIntent.putExtra("from", from);
                    srvIntent.putExtra("call_id", callId);
                    srvIntent.putExtra("call_type", callType);
                    try {
                        // From API 26 a service started from the background has to go through
                        // startForegroundService; older versions use startService.
                        if (Build.VERSION.SDK_INT >= 26) {
                            NotificationHelper.startForegroundService(this, srvIntent);
                        } else {
                            startService(srvIntent);
                        }
                        return;
                    } catch (Exception e5) {
                        Log.e("CallService", "Unable to start incoming call service", e5);
                        return;
                    }
                }
                return;
            }
            // Both the sender and the display name are raised by one. When they lowercase to the
            // same key, both puts read the same old value, so a count of 3 for "anna" becomes 4,
            // not 5.
            SharedPreferences unreadPrefs = getSharedPreferences("ru.norlaza.prefs_fcm_unread", 0);
            String keyFrom = from.toLowerCase(Locale.ROOT);
            String keyDisplay = fromDisplay.toLowerCase(Locale.ROOT);
            unreadPrefs.edit()
                    .putInt(keyFrom, unreadPrefs.getInt(keyFrom, 0) + 1)
                    .putInt(keyDisplay, unreadPrefs.getInt(keyDisplay, 0) + 1)
                    .apply();
            // Blank text is replaced by a generic placeholder, but only in the notification body;
            // the broadcast above carried the original text.
            showMessageNotification(fromDisplay, StringUtils.isBlank(text) ? "Новое сообщение" : text, from, fromDisplay);

        } else {
            // Обработка Notification-сообщений (стандартный формат Firebase)
            RemoteMessage.Notification notification = message.getNotification();
            if (notification != null) {
                Log.d("FCM_DEBUG", "Standard notification received: " + notification.getTitle());

                // The title serves as title, sender and display name at once. The counter key is
                // the title with leading symbols stripped, while showMessageNotification
                // lowercases the unstripped title, so "★ Anna" counts under "anna" but groups
                // under "★ anna".
                String rawTitle = notification.getTitle();
                if (rawTitle == null) {
                    rawTitle = "Norlaza";
                }
                String title = rawTitle;
                SharedPreferences unreadPrefs2 = getSharedPreferences("ru.norlaza.prefs_fcm_unread", 0);
                String key = stripLeadingSymbols(title).toLowerCase(Locale.ROOT);
                unreadPrefs2.edit().putInt(key, unreadPrefs2.getInt(key, 0) + 1).apply();
                String body = notification.getBody();
                if (body == null) {
                    body = "";
                }
                showMessageNotification(title, body, title, title);
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("FCM_DEBUG", "New token generated");
        // The token is only written locally under fcm_token, and each new token overwrites the
        // previous one.
        getSharedPreferences("ru.norlaza.prefs", 0).edit()
                .putString("fcm_token", token)
                .apply();
    }

    /**
     * Removes a leading run of characters that are neither letters nor digits, together with the
     * whitespace after it, then trims. Example: "** Bob" gives "Bob", and "Bob!" is unchanged. The
     * pattern is compiled on every call.
     */
    public static String stripLeadingSymbols(String raw) {
        Pattern compile = Pattern.compile("^[^\\p{L}\\p{N}]+\\s*");
        Matcher matcher = compile.matcher(raw);
        String replaceAll = matcher.replaceAll("");
        return StringUtils.trim(replaceAll).toString();
    }

    /**
     * Posts one message notification and one group summary per call, both grouped by sender. Both
     * open MainActivity with from and from_display through the same PendingIntent.
     */
    public final void showMessageNotification(String title, String body, String from, String fromDisplay) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String senderKey = StringUtils.trim(from).toString().toLowerCase(Locale.ROOT);
        if (StringUtils.isBlank(senderKey)) {
            String displayKey = StringUtils.trim(fromDisplay).toString().toLowerCase(Locale.ROOT);
            senderKey = StringUtils.isBlank(displayKey) ? "unknown" : displayKey;
        }
        // Example: from " Anna " gives "norlaza.msg.anna"; with from and fromDisplay both blank,
        // it gives "norlaza.msg.unknown".
        String groupKey = "norlaza.msg." + senderKey;

        Intent tapIntent = new Intent(this, MainActivity.class);
        tapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        tapIntent.putExtra("from", from);
        tapIntent.putExtra("from_display", fromDisplay);

        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code comes from the sender, so each sender has a PendingIntent of its own,
        // which FLAG_UPDATE_CURRENT refreshes with that sender's latest push.
        PendingIntent tapPI = PendingIntent.getActivity(this, groupKey.hashCode(), tapIntent, flags);

        NotificationCompat.Builder bMsg = new NotificationCompat.Builder(this, "messages_channel_v2");
        bMsg.setSmallIcon(R.drawable.ic_notification);
        bMsg.setContentTitle(title);
        bMsg.setContentText(body);
        bMsg.setPriority(1);
        bMsg.setCategory("msg");
        bMsg.setVisibility(1);
        bMsg.setDefaults(3);
        // Не только один звуковой сигнал, с автоотменой
        bMsg.setOnlyAlertOnce(false);
        bMsg.setAutoCancel(true);
        bMsg.setGroup(groupKey);
        bMsg.setContentIntent(tapPI);
        // The summary id is fixed for each sender, so every push replaces that sender's summary.
        // Messages get a fresh id from the clock and accumulate in the group.
        int summaryId = Math.abs(groupKey.hashCode());
        NotificationCompat.Builder bSum = new NotificationCompat.Builder(this, "messages_channel_v2");
        bSum.setSmallIcon(R.drawable.ic_notification);
        bSum.setContentTitle(title);
        bSum.setContentText("Новые сообщения");
        // The summary is rebuilt on each push with only the current body, so it lists one line
        // rather than the group's history.
        bSum.setStyle(new NotificationCompat.InboxStyle().addLine(body));
        bSum.setGroup(groupKey);
        bSum.setGroupSummary(true);
        bSum.setAutoCancel(true);
        bSum.setContentIntent(tapPI);
        // The summary stays silent: only the message itself alerts.
        bSum.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN);
        Notification summary = bSum.build();
        // Casting the millisecond clock to int keeps its low 32 bits, which gives each push its
        // own id unless two pushes arrive in the same millisecond.
        nm.notify((int) System.currentTimeMillis(), bMsg.build());
        nm.notify(summaryId, summary);
    }
}
