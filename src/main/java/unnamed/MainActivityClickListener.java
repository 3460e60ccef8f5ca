/*
 * Routes every click on the main screen's controls through one listener. The action number, fixed
 * at construction, picks a branch of onClick. A branch calls a MainActivity method, reads input
 * fields and emits a Socket.IO event with a JSON payload and an acknowledgement callback, starts
 * an activity or a broadcast, or builds a small popup menu anchored to a button. All shared state
 * lives on the MainActivity instance: its views, socket, flags and fields such as draftText,
 * addContactsCode, selectedChatUser and callPeerName. Any view or socket a branch needs must
 * already be set on the activity, or that branch ends by throwing.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

import io.socket.client.Socket;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

import ru.norlaza.CallActivity;
import ru.norlaza.MainActivity;
import ru.norlaza.R;

// Handles the clicks of MainActivity's buttons; the action selects which one.
public final class MainActivityClickListener implements View.OnClickListener {

    /**
     * Branch selector for onClick's switch. Values 0 to 28 have their own case, and any other
     * value runs the emoji popup in the default branch.
     */
    public final int action;
    /**
     * Activity whose views, socket and fields every branch reads or changes. Apart from the action
     * number, the listener keeps no state of its own.
     */
    public final MainActivity mainActivity;
    /**
     * Takes the activity first and the action number second, so one activity can back many
     * listeners, one per control.
     */
    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // One try covers the whole dispatch. Checked JSONException from JSONObject.put and the
        // NullPointerException from each throw null therefore leave through the single rethrow at
        // the end.
        try {
            switch (action) {
                // Cancels a connection attempt. Once connectingFlag is set, later clicks on this
                // control do nothing, and this branch never clears the flag itself.
                case 0: {
                    MainActivity activity = mainActivity;
                    if (!activity.connectingFlag.get()) {
                        activity.connectingFlag.set(true);
                        // Each cleanup step has its own catch, so a failure while cancelling the
                        // HTTP call does not stop the upload thread from being interrupted, and
                        // neither failure stops the UI update.
                        try {
                            Call call = activity.activeCall;
                            if (call != null) {
                                // cancel() on the OkHttp Call aborts the request if it is still in
                                // flight. On a finished call it has no effect.
                                call.cancel();
                            }
                        } catch (Throwable ignored) {
                        }
                        try {
                            Thread thread = activity.uploadThread;
                            if (thread != null) {
                                // interrupt() only sets the thread's interrupt status or wakes a
                                // blocking wait. It does not stop the thread by force.
                                thread.interrupt();
                            }
                        } catch (Throwable ignored) {
                        }
                        // The rest of the reset runs as MainActivityRunnable action 14.
                        // runOnUiThread runs it at once when it is called on the UI thread, as
                        // click handlers are.
                        activity.runOnUiThread(new MainActivityRunnable(activity, 14));
                    }
                    return;
                }
                // Submits login or registration. isLoading true selects registration, with the
                // confirm and invitation fields. False selects plain login.
                case 1: {
                    MainActivity activity = mainActivity;
                    EditText usernameInput = activity.usernameInput;
                    String username;
                    if (usernameInput != null) {
                        // Both username and password are trimmed, so a password typed with leading
                        // or trailing spaces is sent without them.
                        username = StringUtils.trim(usernameInput.getText().toString()).toString();
                        EditText passwordInput = activity.passwordInput;
                        String password;
                        if (passwordInput != null) {
                            password = StringUtils.trim(passwordInput.getText().toString()).toString();
                            // A blank username or password makes the branch return silently, with
                            // no error text shown.
                            if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
                                return;
                            }
                            // The registration checks run before any payload is built: the
                            // confirmation must equal the password, then the password must have at
                            // least 4 characters. For example, "abc" (3 characters) shows the
                            // length error and returns, while "abcd" passes.
                            if (activity.isLoading) {
                                EditText confirmInput = activity.passwordConfirmInput;
                                String confirmPassword;
                                if (confirmInput != null) {
                                    confirmPassword = StringUtils.trim(confirmInput.getText().toString()).toString();
                                    EditText invitationInput = activity.invitationCodeInput;
                                    if (invitationInput != null) {
                                        StringUtils.trim(invitationInput.getText().toString()).toString();
                                        // The mismatch is checked before the length, so "ab"
                                        // against a confirmation of "abc" reports the mismatch,
                                        // not the short password.
                                        if (!password.equals(confirmPassword)) {
                                            TextView authError = activity.authError;
                                            if (authError != null) {
                                                authError.setText("Пароли не совпадают");
                                                return;
                                            } else {
                                                // throwUninitialized receives the name of the
                                                // missing view. The throw null that follows ends
                                                // this path whatever that call does.
                                                IdMatcher.throwUninitialized("authError");
                                                throw null;
                                            }
                                        }
                                        if (password.length() < 4) {
                                            TextView authError = activity.authError;
                                            if (authError != null) {
                                                authError.setText("Пароль должен содержать минимум 4 символа");
                                                return;
                                            } else {
                                                IdMatcher.throwUninitialized("authError");
                                                throw null;
                                            }
                                        }
                                    } else {
                                        IdMatcher.throwUninitialized("invitationCodeInput");
                                        throw null;
                                    }
                                } else {
                                    IdMatcher.throwUninitialized("passwordConfirmInput");
                                    throw null;
                                }
                            }
                            // The event name and payload keys follow the mode. Login sends
                            // username and password. Registration sends "register_user" and adds
                            // invitationCode, which is read and trimmed again here.
                            String eventName = activity.isLoading ? "register_user" : "login";
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username", username);
                            jsonObject.put("password", password);
                            if (activity.isLoading) {
                                EditText invitationInput = activity.invitationCodeInput;
                                if (invitationInput != null) {
                                    jsonObject.put("invitationCode", StringUtils.trim(invitationInput.getText().toString()).toString());
                                } else {
                                    IdMatcher.throwUninitialized("invitationCodeInput");
                                    throw null;
                                }
                            }
                            // The button is disabled before the emit, so a second tap cannot send
                            // a duplicate request while the acknowledgement is pending. This
                            // branch does not re-enable it.
                            View authButton = activity.authButton;
                            if (authButton != null) {
                                authButton.setEnabled(false);
                                TextView authError = activity.authError;
                                if (authError != null) {
                                    // The progress text ("registering" or "logging in") is written
                                    // into the same label that shows validation errors.
                                    String text = activity.isLoading ? "Регистрация..." : "Вход...";
                                    authError.setText(text);
                                    Socket socket = activity.socket;
                                    if (socket != null) {
                                        // AuthAckListener receives the activity and the submitted
                                        // username, with mode 0, as the acknowledgement callback
                                        // for the server's reply.
                                        socket.emit(eventName, jsonObject, new AuthAckListener(activity, username, 0));
                                        return;
                                    } else {
                                        IdMatcher.throwUninitialized("socket");
                                        throw null;
                                    }
                                }
                            } else {
                                IdMatcher.throwUninitialized("authButton");
                                throw null;
                            }
                        } else {
                            IdMatcher.throwUninitialized("passwordInput");
                            throw null;
                        }
                    } else {
                        IdMatcher.throwUninitialized("usernameInput");
                        throw null;
                    }
                    // Reached only when authButton exists but authError is null, because every
                    // other path returns or throws earlier.
                    IdMatcher.throwUninitialized("authError");
                    throw null;
                }
                // Requests the user's own profile with no payload. MainActivityCallback action 2
                // receives the reply.
                case 2: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    Socket socket;
                    if ((socket = activity.socket) == null) {
                        IdMatcher.throwUninitialized("socket");
                        throw null;
                    }
                    else {
                        socket.emit("get_my_profile", new MainActivityCallback(activity, 2));
                        return;
                    }
                }
                // Same request and callback as action 2, so two controls open the same profile
                // load.
                case 3: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    Socket socket;
                    if ((socket = activity.socket) == null) {
                        IdMatcher.throwUninitialized("socket");
                        throw null;
                    }
                    socket.emit("get_my_profile", new MainActivityCallback(activity, 2));
                    return;
                }
                case 4: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.hideMyProfile();
                    return;
                }
                case 5: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.hideAddContacts();
                    return;
                }
                case 6: {
                    MainActivity activity = mainActivity;
                    activity.pickAvatarLauncher.launch("image/*");
                    return;
                }
                // Removes the avatar draft by setting draftText to an empty string, then rebinds
                // the preview with that empty value. Action 10 sends draftText as avatar_url, so
                // saving afterwards sends an empty avatar.
                case 7: {
                    MainActivity activity = mainActivity;
                    activity.draftText = "";
                    ShapeableImageView avatarView = activity.editAvatarImage;
                    if (avatarView != null) {
                        TextView chatNameLabel = activity.editAvatarPlaceholder;
                        if (chatNameLabel != null) {
                            String name = "";
                            EditText editText = activity.editDisplayNameInput;
                            if (editText != null) {
                                Editable text = editText.getText();
                                if (text != null) {
                                    name = text.toString();
                                }
                                // The preview label uses the typed display name, or
                                // currentUsername when the typed name is blank. For example, "  "
                                // falls back to the username.
                                String displayedName = !StringUtils.isBlank(name) ? name : activity.currentUsername;
                                activity.bindAvatar(avatarView, chatNameLabel, displayedName, activity.draftText, activity.currentUsername);
                                return;
                            } else {
                                IdMatcher.throwUninitialized("myProfileDisplayNameInputView");
                                throw null;
                            }
                        } else {
                            IdMatcher.throwUninitialized("myProfileAvatarPlaceholder");
                            throw null;
                        }
                    } else {
                        IdMatcher.throwUninitialized("myProfileAvatarImage");
                        throw null;
                    }
                }
                case 8: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.loadMyDevices();
                    return;
                }
                // Logs out: hides the profile, clears the stored auth prefs, disconnects the
                // socket, then recreate() rebuilds the activity. The socket check comes after the
                // prefs are cleared, so a null socket throws only after the prefs are gone.
                case 9: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.hideMyProfile();
                    activity.clearAuthPrefs();
                    Socket mainSocket;
                    if ((mainSocket = activity.socket) != null) {
                        mainSocket.disconnect();
                        activity.recreate();
                        return;
                    } else {
                        IdMatcher.throwUninitialized("socket");
                        throw null;
                    }
                }
                // Saves the profile after validating the edit form.
                case 10: {
                    MainActivity activity = mainActivity;
                    EditText displayNameInput = activity.editDisplayNameInput;
                    String raw = null;
                    Editable editable;
                    // Each text field becomes its trimmed text, or "" when the view or its
                    // Editable is missing. A missing view here therefore does not throw, unlike in
                    // the other branches.
                    String displayName = displayNameInput != null && (editable = displayNameInput.getText()) != null && ((raw = editable.toString()) != null) ? StringUtils.trim(raw).toString() : null;
                    if (displayName == null) {
                        displayName = "";
                    }
                    String newPassword = "";
                    EditText statusInput = activity.editStatusInput;
                    String statusText = statusInput != null && (editable = statusInput.getText()) != null && ((raw = editable.toString()) != null) ? StringUtils.trim(raw).toString() : null;
                    if (statusText == null) {
                        statusText = "";
                    }
                    EditText aboutInput = activity.editAboutInput;
                    String about = aboutInput != null && (editable = aboutInput.getText()) != null && ((raw = editable.toString()) != null) ? StringUtils.trim(raw).toString() : null;
                    if (about == null) {
                        about = "";
                    }
                    // The password fields are read without trimming, unlike in action 1, so spaces
                    // count toward the minimum. For example, "ab  " has length 4 and passes the
                    // check below.
                    EditText currentPasswordInput = activity.editCurrentPasswordInput;
                    String currentPassword = "";
                    if (currentPasswordInput != null) {
                        Editable currentPasswordText = currentPasswordInput.getText();
                        if (currentPasswordText != null) {
                            currentPassword = currentPasswordText.toString();
                        }
                    }

                    EditText newPasswordInput = activity.editNewPasswordInput;
                    if (newPasswordInput != null) {
                        Editable newPasswordText = newPasswordInput.getText();
                        if (newPasswordText != null) {
                            newPassword = newPasswordText.toString();
                        }
                    }
                    // The checks run in order and stop at the first failure with a toast: blank
                    // display name, then a new password shorter than 4 characters, then a new
                    // password given without the current one.
                    if (StringUtils.isBlank(displayName)) {
                        activity.showToast("Отображаемое имя не может быть пустым");
                        return;
                    }
                    // A blank new password means no password change, so the length and
                    // current-password rules apply only when a new password is typed.
                    if (!StringUtils.isBlank(newPassword) && newPassword.length() < 4) {
                        activity.showToast("Новый пароль должен быть не короче 4 символов");
                        return;
                    }
                    if (!StringUtils.isBlank(newPassword) && StringUtils.isBlank(currentPassword)) {
                        activity.showToast("Введите текущий пароль для смены");
                        return;
                    }
                    // avatar_url comes from draftText, which action 7 clears to an empty string.
                    JSONObject data = new JSONObject();
                    data.put("display_name", displayName);
                    data.put("status_text", statusText);
                    data.put("about", about);
                    data.put("avatar_url", activity.draftText);
                    // The password keys are added only with a non-blank new password, so a save
                    // that changes only profile fields carries no password data.
                    if (!StringUtils.isBlank(newPassword)) {
                        data.put("current_password", currentPassword);
                        data.put("new_password", newPassword);
                    }
                    Socket socket = activity.socket;
                    if (socket != null) {
                        // MainActivityCallback action 3 handles the acknowledgement for
                        // "update_profile".
                        socket.emit("update_profile", data, new MainActivityCallback(activity, 3));
                        return;
                    } else {
                        IdMatcher.throwUninitialized("socket");
                        throw null;
                    }
                }
                // Searches users by the typed query.
                case 11: {
                    MainActivity activity = mainActivity;
                    EditText searchInput = activity.addContactsSearchInput;
                    if (searchInput == null) {
                        IdMatcher.throwUninitialized("addContactsSearchInput");
                        throw null;
                    }
                    String query = StringUtils.trim(searchInput.getText().toString()).toString();
                    // A blank query shows a toast and returns before the results area is touched.
                    if (StringUtils.isBlank(query)) {
                        activity.showToast("Введите запрос для поиска");
                        return;
                    }
                    ViewGroup codeContainer = activity.addContactsCodeContainer;
                    if (codeContainer == null) {
                        IdMatcher.throwUninitialized("addContactsResultsContainer");
                        throw null;
                    }
                    // Old results are removed, and the status label is shown with a searching
                    // message before the request goes out.
                    codeContainer.removeAllViews();
                    View resultText = activity.addContactsResultText;
                    if (resultText == null) {
                        IdMatcher.throwUninitialized("addContactsResultsEmpty");
                        throw null;
                    }
                    resultText.setVisibility(View.VISIBLE);
                    TextView resultTextView = activity.addContactsResultText;
                    if (resultTextView == null) {
                        IdMatcher.throwUninitialized("addContactsResultsEmpty");
                        throw null;
                    }
                    resultTextView.setText("Ищем пользователей...");
                    // MainActivityAction 0 handles the search reply through AckWrapper mode 1. The
                    // payload and the ack are passed together as one Object[], matching emit's
                    // varargs parameter.
                    MainActivityAction ack = new MainActivityAction(activity, 0);
                    JSONObject queryJson = new JSONObject();
                    queryJson.put("query", query);
                    Socket mainSocket;
                    if ((mainSocket = activity.socket) != null) {
                        mainSocket.emit("search_users", new Object[]{queryJson, new AckWrapper(ack, 1)});
                        return;
                    } else {
                        IdMatcher.throwUninitialized("socket");
                        throw null;
                    }
                }
                case 12: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.toggleAuthMode();
                    return;
                }
                // Asks the server for a new invitation code with no payload. The reply reaches
                // MainActivityAction 1 through AckWrapper mode 0.
                case 13: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    Socket localSocket;
                    if ((localSocket = activity.socket) != null) {
                        localSocket.emit("create_invitation_code", new AckWrapper(new MainActivityAction(activity, 1), 0));
                        return;
                    } else {
                        IdMatcher.throwUninitialized("socket");
                        throw null;
                    }
                }
                // Copies the current invitation code. When addContactsCode is blank, nothing
                // happens, not even a toast.
                case 14: {
                    MainActivity activity = mainActivity;
                    if (!StringUtils.isBlank(activity.addContactsCode)) {
                        // The "clipboard" service is a ClipboardManager. "invitation_code" is only
                        // the clip's label; the clip's content is the code itself.
                        Object systemService = activity.getSystemService("clipboard");
                        ClipboardManager manager = (ClipboardManager) systemService;
                        String query = activity.addContactsCode;
                        manager.setPrimaryClip(ClipData.newPlainText("invitation_code", query));
                        activity.showToast("Код скопирован в буфер обмена");
                        return;
                    }
                    return;
                }
                // Shares the invitation code through the system chooser. When the code is blank,
                // nothing happens.
                case 15: {
                    MainActivity activity = mainActivity;
                    if (!StringUtils.isBlank(activity.addContactsCode)) {
                        String query = activity.addContactsCode;
                        // ACTION_SEND with type text/plain lets any text-sharing app receive the
                        // message. The message puts the code between a heading and instructions
                        // for using it.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", "Код приглашения в Norlaza: " + query + "\nКод действует 24 часа и активируется только один раз.\nЧтобы зарегистрироваться, открой Norlaza, перейди в регистрацию и введи этот код.");
                        activity.startActivity(Intent.createChooser(intent, "Отправить код через"));
                        return;
                    }
                    return;
                }
                case 16: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.clearReplyComposer();
                    return;
                }
                // Shows the call-type popup under the call button. With no selected chat it shows
                // a toast instead.
                case 17: {
                    MainActivity activity = mainActivity;
                    if (!StringUtils.isBlank(activity.selectedChatUser)) {
                        View callTypeButton = activity.callTypeButton;
                        if (callTypeButton != null) {
                            // Three entries, each pairing an icon, a title and a MainActionRunner,
                            // with actions 6, 7 and 8 for audio, video and screen in that order.
                            List<CallTypeItem> callTypeItems = CollectionUtils.listOf(new CallTypeItem[]{
                                    new CallTypeItem(R.drawable.ic_call_active, "Аудиозвонок", new MainActionRunner(activity, 6)),
                                    new CallTypeItem(R.drawable.ic_add, "Видеозвонок", new MainActionRunner(activity, 7)),
                                    new CallTypeItem(R.drawable.ic_refresh, "Экран", new MainActionRunner(activity, 8))
                            });
                            // The holder starts empty and gets the PopupWindow only after the menu
                            // is built, just before it is shown. Every button listener shares this
                            // one holder.
                            ValueHolder popup = new ValueHolder();
                            LinearLayout menu = new LinearLayout(activity);
                            menu.setOrientation(LinearLayout.HORIZONTAL);
                            menu.setGravity(Gravity.CENTER_VERTICAL);
                            menu.setPadding(activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6));
                            menu.setBackgroundResource(R.drawable.bg_menu);
                            int index = 0;
                            for (CallTypeItem callTypeItem : callTypeItems) {
                                // index can turn negative only if the int counter wraps past its
                                // maximum, which this check turns into an exception.
                                if (index < 0) {
                                    CollectionUtils.throwIndexOverflow();
                                    throw null;
                                }
                                int position = index;
                                index++;
                                ImageButton imageButton = new ImageButton(activity);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.dpToPx(34), activity.dpToPx(34));
                                // Every button except the last gets a 4 dp end margin, so the row
                                // has no trailing gap. With three items, positions 0 and 1 get the
                                // margin.
                                layoutParams.setMarginEnd(position != callTypeItems.size() - 1 ? activity.dpToPx(4) : 0);
                                imageButton.setLayoutParams(layoutParams);
                                imageButton.setBackgroundResource(android.R.color.transparent);
                                int iconName = callTypeItem.iconRes;
                                String title = callTypeItem.title;
                                imageButton.setImageResource(iconName);
                                imageButton.setImageTintList(ColorStateList.valueOf(activity.getColor(R.color.white)));
                                imageButton.setContentDescription(title);
                                // Tooltips exist only from API 26. Older devices get the content
                                // description alone.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    imageButton.setTooltipText(title);
                                }
                                imageButton.setPadding(activity.dpToPx(8), activity.dpToPx(8), activity.dpToPx(8), activity.dpToPx(8));
                                // CallDeclineListener mode 2 receives the shared holder and the
                                // chosen item.
                                imageButton.setOnClickListener(new CallDeclineListener(popup, 2, callTypeItem));
                                menu.addView(imageButton);
                            }
                            // Measured with unspecified specs, so the menu reports its natural
                            // size before any window exists. The width is then floored at 90 dp.
                            menu.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                            int menuWidth = Math.max(menu.getMeasuredWidth(), activity.dpToPx(90));
                            // Holds the menu height, floored at 48 dp. The vertical clamp below
                            // uses it.
                            int measuredWidth = Math.max(menu.getMeasuredHeight(), activity.dpToPx(48));
                            // The -2 sizes are WRAP_CONTENT. true makes the window focusable, so
                            // it takes touches and back presses while it is open.
                            PopupWindow popupWindow = new PopupWindow(menu, -2, -2, true);
                            popupWindow.setOutsideTouchable(true);
                            // A transparent background drawable lets only the bg_menu shape set on
                            // the menu show.
                            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            popupWindow.setElevation(activity.dpToPx(8));
                            int[] location = new int[2];
                            callTypeButton.getLocationOnScreen(location);
                            int anchorX = location[0];
                            int anchorY = location[1];
                            int anchorWidth = callTypeButton.getWidth();
                            int anchorHeight = callTypeButton.getHeight();
                            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                            int margin = activity.dpToPx(8);
                            int spacing = activity.dpToPx(6);
                            // Horizontal placement centers the menu on the anchor. For example,
                            // anchorX 900, anchorWidth 100 and menuWidth 300 give 900 + (100 -
                            // 300) / 2 = 800.
                            int leftPosition = anchorX + (anchorWidth - menuWidth) / 2;
                            int rightLimit = screenWidth - menuWidth - margin;
                            // Clamps x between margin and rightLimit. With screenWidth 1080 and
                            // margin 24, rightLimit is 1080 - 300 - 24 = 756, so 800 becomes 756.
                            // A menu wider than the screen pushes rightLimit below margin and pins
                            // x at margin.
                            int finalWidth = Math.min(Math.max(leftPosition, margin), rightLimit < margin ? margin : rightLimit);
                            // The popup must start below both the anchor and the topBar view. When
                            // topBar is not found, the lower bound from the bar is just the
                            // spacing.
                            View topBar = activity.findViewById(R.id.topBar);
                            int calculatedY;
                            if (topBar == null) {
                                calculatedY = spacing;
                            } else {
                                int[] topBarLocation = new int[2];
                                topBar.getLocationOnScreen(topBarLocation);
                                calculatedY = topBarLocation[1] + topBar.getHeight() + spacing;
                            }
                            // For example, with spacing 18, an anchor bottom of 180 gives 198 and
                            // a topBar bottom of 240 gives 258, so 258 wins.
                            int finalY = Math.max(anchorY + anchorHeight + spacing, calculatedY);
                            // The lowest allowed start keeps the menu bottom one margin above the
                            // screen bottom. For example, 2000 - 144 - 24 = 1832, and any larger y
                            // is pulled up to it. The floor at margin covers menus taller than the
                            // screen.
                            int finalHeight = screenHeight - measuredWidth - margin;
                            if (finalHeight < margin) {
                                finalHeight = margin;
                            }
                            if (finalY > finalHeight) {
                                finalY = finalHeight;
                            }
                            popup.value = popupWindow;
                            // Shown over the decor view at the computed x and y. Unlike the
                            // attachment and emoji popups, this window is not stored in popupMenu
                            // or popupBounds.
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), 8388659, finalWidth, finalY);
                            return;
                        } else {
                            IdMatcher.throwUninitialized("callTypeButton");
                            throw null;
                        }
                    } else {
                        activity.showToast("Сначала выберите чат");
                        return;
                    }
                }
                // Clears the open chat's state before the back dispatch, so the return to the list
                // starts from a reset chat.
                case 18: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.resetChatState();
                    // The header's back arrow goes back like the system back: to the chat list.
                    activity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
                // Actions 19 to 23 all reopen the user profile through the same activity method.
                case 19: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.reopenUserProfile();
                    return;
                }
                case 20: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.reopenUserProfile();
                    return;
                }
                case 21: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.reopenUserProfile();
                    return;
                }
                case 22: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.reopenUserProfile();
                    return;
                }
                case 23: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.reopenUserProfile();
                    return;
                }
                case 24: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.hideChatUserProfile();
                    return;
                }
                // Jumps to the newest message, then clears the unread counter.
                case 25: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    activity.scrollToBottom();
                    activity.clearUnreadCount();
                    return;
                }
                // Reopens the screen of the ongoing call. A null callPeerName means no call, and
                // only a toast is shown.
                case 26: {
                    MainActivity activity = mainActivity;
                    if (activity.callPeerName == null) {
                        activity.showToast("Активный звонок отсутствует");
                        return;
                    } else {
                        Intent intent = new Intent(activity, CallActivity.class);
                        // The flags are set as one combined int. The extras pass the peer, call
                        // type, call id and connect time to CallActivity.
                        intent.setFlags(537001984);
                        intent.putExtra("from", activity.callPeerName);
                        intent.putExtra("call_type", activity.attachmentType);
                        intent.putExtra("call_id", activity.callId);
                        intent.putExtra("call_started_at", activity.callConnectedTime);
                        activity.startActivity(intent);
                        return;
                    }
                }
                // Ends the active call. The haptic tap on the clicked view happens first, even
                // when no call is active.
                case 27: {
                    MainActivity activity = mainActivity;
                    List<String> reactions = MainActivity.REACTIONS;
                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                    if (activity.callPeerName != null) {
                        // setPackage limits the broadcast to this app's own receivers, which get
                        // "end_call_request" with the peer, id and type.
                        Intent intent = new Intent("ru.norlaza.CALL_SIGNAL");
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("call_event", "end_call_request");
                        intent.putExtra("from", activity.callPeerName);
                        intent.putExtra("call_id", activity.callId);
                        intent.putExtra("call_type", activity.attachmentType);
                        activity.sendBroadcast(intent);
                        Socket socket = activity.socket;
                        // The socket check comes after the broadcast, so with a missing socket the
                        // broadcast has already gone out when this throws.
                        if (socket == null) {
                            IdMatcher.throwUninitialized("socket");
                            throw null;
                        }
                        JSONObject endCall = new JSONObject();
                        endCall.put("other_user", activity.callPeerName);
                        endCall.put("by", activity.currentUsername);
                        // "end_call" is emitted without an acknowledgement. The broadcast and the
                        // emit both read the call fields before resetCallState runs.
                        socket.emit("end_call", endCall);
                        activity.resetCallState();
                        return;
                    }
                    return;
                }
                // Shows the attachment popup. It is built like the call-type popup but has four
                // entries using MainActionRunner actions 1 to 4, and its minimum width is 120 dp.
                case 28: {
                    MainActivity activity = mainActivity;
                    if (!StringUtils.isBlank(activity.selectedChatUser)) {
                        View attachButton = activity.attachButton;
                        if (attachButton != null) {
                            List<AttachAction> attachActions = CollectionUtils.listOf(new AttachAction[]{
                                    new AttachAction(R.drawable.ic_add, "Камера", new MainActionRunner(activity, 1)),
                                    new AttachAction(R.drawable.ic_image, "Галерея", new MainActionRunner(activity, 2)),
                                    new AttachAction(R.drawable.ic_video, "Видео", new MainActionRunner(activity, 3)),
                                    new AttachAction(R.drawable.ic_attach, "Файл", new MainActionRunner(activity, 4))
                            });
                            ValueHolder popup = new ValueHolder();
                            LinearLayout menu = new LinearLayout(activity);
                            menu.setOrientation(LinearLayout.HORIZONTAL);
                            menu.setGravity(Gravity.CENTER_VERTICAL);
                            menu.setPadding(activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6));
                            menu.setBackgroundResource(R.drawable.bg_menu);
                            int index = 0;
                            for (AttachAction attachAction : attachActions) {
                                if (index < 0) {
                                    CollectionUtils.throwIndexOverflow();
                                    throw null;
                                }
                                int position = index;
                                index++;
                                ImageButton button = new ImageButton(activity);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.dpToPx(34), activity.dpToPx(34));
                                layoutParams.setMarginEnd(position != attachActions.size() - 1 ? activity.dpToPx(4) : 0);
                                button.setLayoutParams(layoutParams);
                                button.setBackgroundResource(android.R.color.transparent);
                                int icon = attachAction.iconRes;
                                String desc = attachAction.label;
                                button.setImageResource(icon);
                                button.setImageTintList(ColorStateList.valueOf(activity.getColor(R.color.white)));
                                button.setContentDescription(desc);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    button.setTooltipText(desc);
                                }
                                button.setPadding(activity.dpToPx(8), activity.dpToPx(8), activity.dpToPx(8), activity.dpToPx(8));
                                // CallDeclineListener mode 1 receives the shared holder and the
                                // attachment action.
                                button.setOnClickListener(new CallDeclineListener(popup, 1, attachAction));
                                menu.addView(button);
                            }
                            menu.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                            int menuWidth = Math.max(menu.getMeasuredWidth(), activity.dpToPx(120));
                            int measuredHeight = Math.max(menu.getMeasuredHeight(), activity.dpToPx(48));
                            PopupWindow popupWindow = new PopupWindow(menu, -2, -2, true);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            popupWindow.setElevation(activity.dpToPx(8));
                            int[] location = new int[2];
                            attachButton.getLocationOnScreen(location);
                            int anchorX = location[0];
                            int anchorY = location[1];
                            int anchorWidth = attachButton.getWidth();
                            int anchorHeight = attachButton.getHeight();
                            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                            int margin = activity.dpToPx(8);
                            int spacing = activity.dpToPx(6);
                            int leftPosition = (anchorX + (anchorWidth - menuWidth) / 2);
                            int rightLimit = (screenWidth - menuWidth - margin);
                            int finalWidth = Math.min(Math.max(leftPosition, margin), rightLimit < margin ? margin : rightLimit);
                            // Vertical placement here only considers the anchor. For example, an
                            // anchor bottom of 1900 plus 18 gives 1918, which is capped at 2000 -
                            // 144 - 24 = 1832. A cap below margin becomes margin.
                            int finalY = Math.min(anchorY + anchorHeight + spacing, screenHeight - measuredHeight - margin < margin ? margin : screenHeight - measuredHeight - margin);
                            popup.value = popupWindow;
                            // Unlike the call-type popup, this window is kept on the activity, and
                            // popupBounds records the anchor button's screen rectangle.
                            activity.popupMenu = popupWindow;
                            activity.popupBounds.set(anchorX, anchorY, anchorX + anchorWidth, anchorY + anchorHeight);
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), 8388659, finalWidth, finalY);
                            return;
                        } else {
                            IdMatcher.throwUninitialized("attachButton");
                            throw null;
                        }
                    } else {
                        activity.showToast("Сначала выберите чат");
                        return;
                    }
                }
                // Any action outside 0 to 28 lands here. It shows a row of reactions from
                // MainActivity.REACTIONS, one TextView each, anchored to the emoji button.
                default: {
                    MainActivity activity = mainActivity;
                    if (StringUtils.isBlank(activity.selectedChatUser)) {
                        activity.showToast("Сначала выберите чат");
                    } else {
                        View emojiButton = activity.emojiButton;
                        if (emojiButton != null) {
                            ValueHolder popup = new ValueHolder();
                            LinearLayout menu = new LinearLayout(activity);
                            menu.setOrientation(LinearLayout.HORIZONTAL);
                            menu.setGravity(Gravity.CENTER_VERTICAL);
                            menu.setPadding(activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6), activity.dpToPx(6));
                            menu.setBackgroundResource(R.drawable.bg_menu);
                            int index = 0;
                            for (String reaction : MainActivity.REACTIONS) {
                                if (index < 0) {
                                    CollectionUtils.throwIndexOverflow();
                                    throw null;
                                }
                                int position = index;
                                index++;
                                TextView textView = new TextView(activity);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.dpToPx(34), activity.dpToPx(34));
                                // Reactions sit closer together than the icon buttons: 2 dp gaps,
                                // and none after the last one.
                                layoutParams.setMarginEnd(position != MainActivity.REACTIONS.size() - 1 ? activity.dpToPx(2) : 0);
                                textView.setLayoutParams(layoutParams);
                                textView.setGravity(Gravity.CENTER);
                                textView.setText(reaction);
                                textView.setTextSize(14.0F);
                                // Each reaction gets its own content description, which also
                                // serves as the tooltip from API 26.
                                textView.setContentDescription("Вставить " + reaction);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    textView.setTooltipText(textView.getContentDescription());
                                }
                                // ClickHandler mode 0 receives the shared holder, the activity and
                                // the reaction string for the tapped item.
                                textView.setOnClickListener(new ClickHandler(popup, activity, reaction, 0));
                                menu.addView(textView);
                            }
                            // The same natural-size measuring as the other popups, with floors of
                            // 120 dp width and 48 dp height.
                            menu.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                            int menuWidth = Math.max(menu.getMeasuredWidth(), activity.dpToPx(120));
                            int measuredHeight = Math.max(menu.getMeasuredHeight(), activity.dpToPx(48));
                            PopupWindow popupWindow = new PopupWindow(menu, -2, -2, true);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            popupWindow.setElevation(activity.dpToPx(8));
                            int[] location = new int[2];
                            emojiButton.getLocationOnScreen(location);
                            int anchorX = location[0];
                            int anchorY = location[1];
                            int anchorWidth = emojiButton.getWidth();
                            int anchorHeight = emojiButton.getHeight();
                            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
                            int margin = activity.dpToPx(8);
                            int spacing = activity.dpToPx(6);
                            int leftPosition = (anchorX + (anchorWidth - menuWidth) / 2);
                            int rightLimit = (screenWidth - menuWidth - margin);
                            int finalWidth = Math.min(Math.max(leftPosition, margin), rightLimit < margin ? margin : rightLimit);
                            int finalY = Math.min(anchorY + anchorHeight + spacing, screenHeight - measuredHeight - margin < margin ? margin : screenHeight - measuredHeight - margin);
                            popup.value = popupWindow;
                            activity.popupMenu = popupWindow;
                            // The anchor's screen rectangle is stored with the popup, in the same
                            // way as for the attachment menu.
                            activity.popupBounds.set(anchorX, anchorY, anchorX + anchorWidth, anchorY + anchorHeight);
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), 8388659, finalWidth, finalY);
                        } else {
                            IdMatcher.throwUninitialized("emojiButton");
                            throw null;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the caught Throwable unchanged, so callers see the original JSONException
            // or NullPointerException rather than a wrapper. sneakyThrow's RuntimeException return
            // type lets this be written as a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception (such as JSONException) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as it is.
        throw (T) thrown;
    }
}
