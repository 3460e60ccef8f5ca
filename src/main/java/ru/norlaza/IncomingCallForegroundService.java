/*
 * Runs a started, unbound service that shows an ongoing incoming-call notification, then rings and
 * vibrates for one call at a time. Each start command carries the caller, call id and call type as
 * extras. A new id replaces the current call, while a repeated id only pushes back a delayed task
 * posted on the main-thread handler for 32 seconds. The notification opens IncomingCallActivity
 * when tapped, MainActivity through its answer action and CallActionReceiver through its decline
 * action, and each gets the same three extras. The ringtone, vibrator, current id and pending task
 * are shared fields that stopRingAndVibration and onDestroy reset.
 */
package ru.norlaza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import unnamed.Checks;
import unnamed.ForegroundHelper;
import unnamed.DispatchRunnable;
import unnamed.VibrationHelper;

public final class IncomingCallForegroundService extends Service {
    public static final int STABLE = 0;
    /**
     * Ringtone now playing, or null when nothing rings; it is kept so that stopRingAndVibration
     * can stop it later.
     */
    public Ringtone ringtone;
    public Vibrator vibrator;
    /**
     * Id of the call being shown. It is null before the first start, after a failed
     * startForeground and after onDestroy. A start with the same id counts as a repeat, not a new
     * call.
     */
    public String currentCallId;
    /**
     * Tied to the main looper, so the delayed task runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delayed task for the current call, held so it can be removed before a new one is posted or
     * when the service is destroyed.
     */
    public DispatchRunnable timeoutRunnable;

    /**
     * Ringing and vibration are stopped apart, each in its own try, so an exception from the
     * ringtone still lets the vibrator be cancelled. Both fields are cleared afterwards, so a
     * second call, or a call with nothing playing, does nothing more.
     */
    public final void stopRingAndVibration() {
        Log.d("CallService", "stopRingAndVibration");
        try {
            Ringtone ringtone = this.ringtone;
            if (ringtone != null) {
                ringtone.stop();
            }
        } catch (Exception unused) {
        }
        try {
            Vibrator vibrator = this.vibrator;
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception unused2) {
        }
        this.ringtone = null;
        this.vibrator = null;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so no client can bind to it.
        return null;
    }

    @Override
    public final void onDestroy() {
        Log.d("CallService", "onDestroy");
        // The delayed task is removed first, so it cannot fire against a service that has already
        // been torn down.
        DispatchRunnable runnable = this.timeoutRunnable;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
        stopRingAndVibration();
        this.currentCallId = null;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        String stringExtra;
        // A missing intent or extra falls back to a default. Two starts that both lack call_id
        // both get "0", so the check below treats them as the same call.
        if (intent == null || (stringExtra = intent.getStringExtra("from")) == null) {
            stringExtra = "Unknown";
        }
        String stringExtra2;
        if (intent == null || (stringExtra2 = intent.getStringExtra("call_id")) == null) {
            stringExtra2 = "0";
        }
        String stringExtra3;
        if (intent == null || (stringExtra3 = intent.getStringExtra("call_type")) == null) {
            stringExtra3 = "audio";
        }
        Log.d("CallService", "onStartCommand: callId=" + stringExtra2 + ", current=" + this.currentCallId);
        // Repeat of the call already ringing: the notification and sound are left alone and only
        // the 32-second delay restarts. For example, a repeat at 20 s moves the firing point from
        // 32 s to 52 s after the first start.
        if (Checks.areEqual(this.currentCallId, stringExtra2)) {
            DispatchRunnable runnable = this.timeoutRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            DispatchRunnable newRunnable = new DispatchRunnable(this, 11, stringExtra2);
            this.timeoutRunnable = newRunnable;
            handler.postDelayed(newRunnable, 32000L);
            return 2;
        }
        // A different call replaces the current one, so the old ringing and vibration stop before
        // the new id is stored.
        if (this.currentCallId != null) {
            stopRingAndVibration();
        }
        this.currentCallId = stringExtra2;
        Intent intent2 = new Intent(this, MainActivity.class);
        intent2.setAction("ru.norlaza.call.ACCEPT");
        intent2.putExtra("from", stringExtra);
        intent2.putExtra("call_id", stringExtra2);
        intent2.putExtra("call_type", stringExtra3);
        intent2.addFlags(805437440);
        Intent intent3 = new Intent(this, CallActionReceiver.class);
        intent3.setAction("ru.norlaza.call.DECLINE");
        intent3.putExtra("call_id", stringExtra2);
        intent3.putExtra("call_type", stringExtra3);
        intent3.putExtra("from", stringExtra);
        PendingIntent activity = PendingIntent.getActivity(this, 101, intent2, 201326592);
        // Decline goes to a broadcast receiver rather than an activity, so declining brings up no
        // screen.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 102, intent3, 201326592);
        Intent intent4 = new Intent(this, IncomingCallActivity.class);
        intent4.putExtra("from", stringExtra);
        intent4.putExtra("call_id", stringExtra2);
        intent4.putExtra("call_type", stringExtra3);
        intent4.addFlags(805306368);
        PendingIntent activity2 = PendingIntent.getActivity(this, 103, intent4, 201326592);
        // Posted on the calls_channel channel, which must already exist on API 26 and later for
        // the notification to show.
        NotificationCompat.Builder fd = new NotificationCompat.Builder(this, "calls_channel");
        fd.setSmallIcon(android.R.drawable.sym_call_incoming);
        fd.setContentTitle("Входящий звонок");
        fd.setContentText(stringExtra.concat(" звонит..."));
        fd.setPriority(2);
        fd.setCategory("call");
        fd.setVisibility(1);
        fd.setOngoing(true);
        fd.setAutoCancel(false);
        // Tapping the notification body opens the call activity, while the two actions route to
        // answer and decline.
        fd.setContentIntent(activity2);
        fd.addAction(android.R.drawable.sym_action_call, "Ответить", activity);
        fd.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Отклонить", broadcast);
        Notification notification = fd.build();
        // High-priority flag of the ringing notification, as set before.
        notification.flags |= 128;
        try {
            // On API 34 and later the start goes through ForegroundHelper. Older versions post
            // with notification id 999, the same id that is cancelled on failure below.
            if (Build.VERSION.SDK_INT >= 34) {
                ForegroundHelper.startForeground(this, notification);
            } else {
                startForeground(999, notification);
            }
        } catch (Exception e) {
            // If the service cannot enter the foreground, the call is dropped: the notification is
            // cancelled and the id is cleared, so a later start counts as new. The service then
            // stops itself without ringing.
            Log.e("CallService", "startForeground failed", e);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.cancel(999);
            }
            this.currentCallId = null;
            stopSelf();
            return 2;
        }
        // Clears any sound or vibration left from before, so the fields hold only the ones started
        // below.
        stopRingAndVibration();
        try {
            // Ringtone errors are logged and swallowed, so vibration and the delayed task still go
            // ahead; if no ringtone is found the field stays null.
            Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(1));
            if (ringtone != null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(6).setContentType(4).build());
                }
                ringtone.play();
            } else {
                ringtone = null;
            }
            this.ringtone = ringtone;
        } catch (Exception e2) {
            Log.e("CallService", "Error playing ringtone", e2);
        }
        Vibrator defaultVibrator = null;
        // API 31 and later get the default vibrator through VibratorManager, while earlier
        // versions use the vibrator system service directly. Either path may give null, which the
        // calls below allow for.
        if (Build.VERSION.SDK_INT >= 31) {
            VibratorManager vibratorManager = (VibratorManager) getSystemService(VibratorManager.class);
            if (vibratorManager != null) {
                defaultVibrator = vibratorManager.getDefaultVibrator();
            }
        } else {
            defaultVibrator = (Vibrator) getSystemService("vibrator");
        }
        this.vibrator = defaultVibrator;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // Timings alternate off and on in milliseconds: no delay, then 400 on, 250 off,
                // 400 on, 250 off and 400 on, 1700 ms in total.
                VibrationEffect effect = VibrationHelper.createWaveform(new long[]{0, 400, 250, 400, 250, 400});
                Vibrator vibrator = this.vibrator;
                if (vibrator != null) {
                    vibrator.vibrate(effect);
                }
            } else {
                Vibrator vibrator2 = this.vibrator;
                if (vibrator2 != null) {
                    // Repeat index 0 makes this call loop the whole pattern from its start until
                    // the vibrator is cancelled.
                    vibrator2.vibrate(new long[]{0, 400, 250, 400, 250, 400}, 0);
                }
            }
        } catch (Exception e4) {
            Log.e("CallService", "Error vibrating", e4);
        }
        // Any earlier delayed task is removed before the new one is stored, so only one is pending
        // at a time.
        DispatchRunnable runnable2 = this.timeoutRunnable;
        if (runnable2 != null) {
            handler.removeCallbacks(runnable2);
        }
        DispatchRunnable newRunnable2 = new DispatchRunnable(this, 11, stringExtra2);
        this.timeoutRunnable = newRunnable2;
        handler.postDelayed(newRunnable2, 32000L);
        return 2;
    }
}
