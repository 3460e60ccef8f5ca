/*
 * Zero-argument function bound to a MainActivity, whose action code chooses what invoke does. Some
 * codes return a SharedPreferences file or the current username. Others launch camera, picker or
 * call flows and return Unit. Any code not listed, including negative values and those above 12,
 * falls to the default branch and returns the recent-chat-activity preferences.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.content.Intent;
import android.view.View;

import ru.norlaza.CallActivity;
import ru.norlaza.MainActivity;

public final class MainActionRunner implements Function0<Object> {
   public final int action;
   public final MainActivity activity;

   public MainActionRunner(MainActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      switch (action) {
         case 0:
            return activity.getSharedPreferences("ru.norlaza.prefs_pending_outgoing", 0);
         case 1:
            // A result of 0 from checkPermission means camera permission is already granted, so
            // capture starts at once; otherwise the permission request is launched instead of the
            // camera.
            if (CompatUtils.checkPermission(activity, "android.permission.CAMERA") == 0) {
               activity.captureLauncher.launch(null);
            } else {
               activity.callPermissionLauncher.launch("android.permission.CAMERA");
            }
            return unit;
         case 2:
            // The MIME filters for codes 2, 3 and 4 select images, videos or any file.
            activity.pickImageLauncher.launch("image/*");
            return unit;
         case 3:
            activity.pickAttachmentLauncher.launch("video/*");
            return unit;
         case 4:
            activity.pickFileLauncher.launch("*/*");
            return unit;
         case 5: {
            // Codes 5 and 9 do the same thing: they hide the loading banner (8 is View.GONE) and
            // clear the loading flag.
            View banner = activity.messagesLoadingBanner;
            banner.setVisibility(8);
            activity.isLoadingMessages = false;
            return unit;
         }
         case 6:
            // Codes 6, 7 and 8 need a selected chat user; without one they only show a toast
            // asking the user to pick a chat first.
            if (StringUtils.isBlank(activity.selectedChatUser)) {
               activity.showToast("Сначала выберите чат");
               return unit;
            } else {
               // Starts a call to the selected user with type audio; code 7 differs only by
               // passing video.
               activity.startCall(activity.selectedChatUser, "audio", 0, true);
               return unit;
            }
         case 7:
            if (StringUtils.isBlank(activity.selectedChatUser)) {
               activity.showToast("Сначала выберите чат");
               return unit;
            } else {
               activity.startCall(activity.selectedChatUser, "video", 0, true);
               return unit;
            }
         case 8:
            if (StringUtils.isBlank(activity.selectedChatUser)) {
               activity.showToast("Сначала выберите чат");
               return unit;
            } else {
               // The trimmed name serves both as the caller extra and as the screen-share peer.
               String peer = StringUtils.trim(activity.selectedChatUser).toString();
               if (StringUtils.isBlank(peer)) {
                  return unit;
               } else {
                  // Opens the call screen directly as an outgoing audio call limited to screen
                  // sharing, with this side in the sender role.
                  Intent intent = new Intent(activity, CallActivity.class);
                  intent.putExtra("from", peer);
                  intent.putExtra("call_type", "audio");
                  intent.putExtra("call_id", 0);
                  intent.putExtra("extra_is_outgoing", true);
                  intent.putExtra("screen_share_only", true);
                  intent.putExtra("screen_share_role", "sender");
                  intent.putExtra("screen_share_peer", peer);
                  activity.startActivity(intent);
                  return unit;
               }
            }
         case 9: {
            View banner = activity.messagesLoadingBanner;
            banner.setVisibility(8);
            activity.isLoadingMessages = false;
            return unit;
         }
         case 10:
            return activity.currentUsername;
         case 11:
            return activity.getSharedPreferences("ru.norlaza.prefs_chat_cache", 0);
         case 12:
            return activity.getSharedPreferences("ru.norlaza.prefs_fcm_unread", 0);
         // Any other action code, including negative ones, returns this preferences file.
         default:
            return activity.getSharedPreferences("ru.norlaza.prefs_recent_chat_activity", 0);
      }
   }
}
