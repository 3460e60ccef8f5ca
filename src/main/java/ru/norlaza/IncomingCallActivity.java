/*
 * Full-screen incoming-call screen that shows the caller and offers accept and decline buttons.
 * onCreate first sets up display over the lock screen and screen wake-up, then applies
 * window-inset padding to the layout. It registers finishCallReceiver for the
 * ru.norlaza.FINISH_CALL broadcast and binds the call extras to the buttons. The receiver stays
 * registered until onDestroy, and a new intent with STOP set to true also closes the screen.
 */
package ru.norlaza;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.CallAcceptListener;
import unnamed.CallDeclineListener;
import unnamed.FinishCallReceiver;
import unnamed.InsetsPadding;
import unnamed.NotificationHelper;
import unnamed.ViewCompatHelper;
import unnamed.WindowHelper;

public final class IncomingCallActivity extends BaseActivity {
    /**
     * Receives this activity; it is registered in onCreate and unregistered in onDestroy.
     */
    public final FinishCallReceiver finishCallReceiver = new FinishCallReceiver(2, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Показ поверх экрана блокировки и включение экрана
        if (Build.VERSION.SDK_INT >= 27) {
            WindowHelper.setShowWhenLocked(this);
            WindowHelper.setTurnScreenOn(this);
            Object systemService = getSystemService("keyguard");
            NotificationHelper.requestDismissKeyguard((KeyguardManager) systemService, this);
        } else {
            getWindow().addFlags(6815744);
        }
        // This flag is added on every API level, outside the version branch above.
        getWindow().addFlags(128);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
        View contentView = findViewById(R.id.incoming_call_content);
        // The layout padding is read before any insets are applied and handed to InsetsPadding,
        // which becomes the view's insets listener.
        int paddingLeft = contentView.getPaddingLeft();
        int paddingTop = contentView.getPaddingTop();
        int paddingRight = contentView.getPaddingRight();
        int paddingBottom = contentView.getPaddingBottom();
        InsetsPadding initialPadding = new InsetsPadding(paddingLeft, paddingTop, paddingRight, paddingBottom, 0);
        ViewCompatHelper.setOnApplyWindowInsetsListener(contentView, initialPadding);
        // Requests an insets pass now, so the listener runs for the current insets without waiting
        // for a change.
        contentView.requestApplyInsets();
        // From API 33, registration goes through registerReceiverCompat; older versions use plain
        // registerReceiver.
        if (Build.VERSION.SDK_INT >= 33) {
            NotificationHelper.registerReceiverCompat(this, this.finishCallReceiver, new IntentFilter("ru.norlaza.FINISH_CALL"));
        } else {
            registerReceiver(this.finishCallReceiver, new IntentFilter("ru.norlaza.FINISH_CALL"));
        }
        String strA = getIntent().getStringExtra("from");
        if (strA == null) {
            strA = "Unknown";
        }
        String from = strA;
        String strA2 = getIntent().getStringExtra("call_id");
        // A missing call_id becomes "0", unlike CallActionReceiver, which ignores intents without
        // one, so the decline listener may get "0".
        if (strA2 == null) {
            strA2 = "0";
        }
        String callId = strA2;
        String strA3 = getIntent().getStringExtra("call_type");
        if (strA3 == null) {
            strA3 = "audio";
        }
        String callType = strA3;
        View findViewById = findViewById(R.id.incoming_call_name);
        ((TextView) findViewById).setText(from);
        View findViewById2 = findViewById(R.id.incoming_call_accept);
        ((Button) findViewById2).setOnClickListener(new CallAcceptListener(this, from, callId, callType));
        View findViewById3 = findViewById(R.id.incoming_call_decline);
        ((Button) findViewById3).setOnClickListener(new CallDeclineListener(this, 0, callId));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are swallowed, such as the one thrown when the receiver is not
            // registered, so destruction still completes.
            unregisterReceiver(this.finishCallReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an explicit STOP=true finishes the screen. Other new intents change nothing, and
        // getIntent keeps returning the original intent because setIntent is not called.
        if (intent.getBooleanExtra("STOP", false)) {
            finish();
        }
    }
}
