/*
 * Handles the accept and decline actions of the incoming-call notification. It reads the call
 * extras, stops IncomingCallForegroundService and cancels notification 999. It then either opens
 * MainActivity with the call details or starts a DeclineCallRunnable on a new thread. The stop and
 * cancel steps run for any intent that carries call_id, even when the action is null or unknown.
 */
package ru.norlaza;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import okhttp3.OkHttpClient;

import unnamed.DeclineCallRunnable;

public final class CallActionReceiver extends BroadcastReceiver {
    public final OkHttpClient httpClient = new OkHttpClient();

    @Override
    public final void onReceive(Context context, Intent intent) {
        String callId = intent.getStringExtra("call_id");
        // Without call_id nothing happens at all: the service keeps running and the notification
        // stays.
        if (callId == null) {
            return;
        }

        String from = intent.getStringExtra("from");
        if (from == null) {
            from = "Unknown";
        }

        String callType = intent.getStringExtra("call_type");
        if (callType == null) {
            callType = "audio";
        }

        Log.d("CallReceiver", "onReceive: action=" + intent.getAction() + ", callId=" + callId);

        // 1. Останавливаем фоновый сервис уведомления
        context.stopService(new Intent(context, IncomingCallForegroundService.class));

        // 2. Убираем уведомление (если оно выжило)
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        nm.cancel(999);

        // 3. Обработка действий
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // Any other action string falls through the switch and does nothing beyond the cleanup
        // above.
        switch (action) {
            case "ru.norlaza.call.ACCEPT":
                Intent launchIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required when starting an activity from a receiver Context.
                // SINGLE_TOP lets a MainActivity already on top take this intent through
                // onNewIntent instead of creating a new instance.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                launchIntent.putExtra("action", "ru.norlaza.call.ACCEPT");
                launchIntent.putExtra("from", from);
                launchIntent.putExtra("call_id", callId);
                launchIntent.putExtra("call_type", callType);
                context.startActivity(launchIntent);
                break;
            case "ru.norlaza.call.DECLINE":
                // The work runs on a separate thread that gets this receiver, the call id and the
                // context, and onReceive returns right after start().
                new Thread(new DeclineCallRunnable(this, callId, context, 0)).start();
                break;
        }
    }
}
