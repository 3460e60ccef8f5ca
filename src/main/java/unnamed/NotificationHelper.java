/*
 * Static helpers for notification channels and related newer-API calls. The channel factories only
 * build NotificationChannel objects; nothing here registers them with NotificationManager. Sound,
 * vibration and lockscreen settings must be applied before registration, because the platform
 * ignores later changes an app makes to them.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/** Notification channels and the newer-API calls around them. */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void startForegroundService(Context context, Intent intent) {
        // ContextCompat uses startForegroundService where the platform has it and falls back to
        // startService on older APIs.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void requestDismissKeyguard(KeyguardManager keyguardManager, Activity activity) {
        // The callback is empty, so the outcome of the dismissal, success or cancel, is ignored.
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
        });
    }

    // The incoming-call channel; the service rings by itself, so the channel is silent.
    public static NotificationChannel createDefaultChannel() {
        NotificationChannel channel = new NotificationChannel("calls_channel", "Звонки", NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        return channel;
    }

    // The message channel; MainActivity gives it the default notification sound.
    public static NotificationChannel createHighPriorityChannel() {
        return new NotificationChannel("messages_channel_v2", "Сообщения", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void applyChannelSettings(NotificationChannel channel) {
        // Can be applied to either channel before it is registered: vibration is turned on and
        // content shows on the lock screen.
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    // Receivers of the app's own broadcasts are not exported.
    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
