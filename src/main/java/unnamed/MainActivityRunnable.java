/*
 * Wraps one of many small MainActivity UI actions in a Runnable, with action choosing which one
 * runs. Most branches show a fixed toast, switch typing state off, or change which screen
 * containers are visible. Some branches re-post another action of this class through
 * runOnUiThread: 9 and 13 post 11, and 14 posts 12. Branches that touch a view field read it
 * first; when it is null they call IdMatcher.fail with the field name and then throw, which stops
 * the remaining view changes. Actions are bare numbers, so callers and this switch must agree on
 * them.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;

import io.socket.client.Socket;

import java.util.List;

import ru.norlaza.MainActivity;

public final class MainActivityRunnable implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 22 each have a case, and any other value shows the
     * voice-upload error toast.
     */
    public final int action;
    /**
     * Activity whose fields and methods every branch works on.
     */
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            // Action 0 shows a toast asking the user to pick a chat first.
            case 0: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Сначала выберите чат");
                return;
            }
            // Actions 1 and 4 reload contacts only while currentUsername is non-empty; action 4
            // also requests the user's own profile.
            case 1:
                if (!StringUtils.isEmpty(activity.currentUsername)) {
                    activity.loadUserContacts();
                    return;
                }
                return;
            // Action 2 handles an unanswered call by showing a toast and then calling
            // resetCallState.
            case 2: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Не ответили на звонок");
                activity.resetCallState();
                return;
            }
            // Actions 3 and 6 both turn typing off: action 3 sends a stopped-typing state, and
            // action 6 hides the typing indicator.
            case 3: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.sendTypingState(false);
                return;
            }
            case 4:
                if (!StringUtils.isEmpty(activity.currentUsername)) {
                    activity.loadUserContacts();
                    activity.requestMyProfile();
                    return;
                }
                return;
            // Action 5 scrolls the message list to its last item at index itemCount - 1, for
            // example position 9 for 10 items. An empty adapter returns before messagesRecycler is
            // even checked.
            case 5: {
                MessageListAdapter messageAdapter = activity.messageAdapter;
                if (messageAdapter.getItemCount() > 0) {
                    RecyclerView recyclerView = activity.messagesRecycler;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                        return;
                    } else {
                        IdMatcher.fail("messagesRecycler");
                        throw null;
                    }
                } else {
                    return;
                }
            }
            case 6: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.setTypingIndicator(false);
                return;
            }
            // Action 7 runs when the session has ended on another device: it clears the stored
            // auth prefs and recreates the activity.
            case 7: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Сеанс завершен на другом устройстве");
                activity.clearAuthPrefs();
                activity.recreate();
                return;
            }
            // Action 8 sets the connecting status text only while callPeerName is set, then
            // refreshes the last-seen line so that the text appears.
            case 8:
                if (activity.callPeerName != null) {
                    activity.callStatusText = "Соединение...";
                    activity.updateLastSeenText();
                    return;
                }
                return;
            // Action 9 without an auth token posts action 11 to show the auth screen. With a
            // token, it emits restore_session over the socket with a MainActivityCallback of
            // action 4. In both cases it then fetches the Firebase messaging token, sends queued
            // messages, and reopens the selected chat if one is set.
            case 9: {
                String savedToken = activity.authToken;
                if (savedToken == null || StringUtils.isEmpty(savedToken)) {
                    activity.runOnUiThread(new MainActivityRunnable(activity, 11));
                } else {
                    String sessionToken = activity.authToken;
                    if (sessionToken != null) {
                        Socket socket = activity.socket;
                        if (socket != null) {
                            socket.emit("restore_session", sessionToken, new MainActivityCallback(activity, 4));
                        } else {
                            IdMatcher.fail("socket");
                            throw null;
                        }
                    }
                }
                Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
                MainActivityResultCallback tokenCallback = new MainActivityResultCallback(activity, 0);
                // registers the token callback on the main executor and fires it if the task is already done
                tokenTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, tokenCallback);
                activity.sendQueuedMessages();
                if (!StringUtils.isEmpty(activity.selectedChatUser)) {
                    activity.loadUserContacts();
                    activity.openChat(activity.selectedChatUser, true, null);
                    return;
                }
                return;
            }
            // Action 10 cancels the pending timeout and hides the messages loading banner;
            // visibility 8 is View.GONE.
            case 10: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.cancelPendingTimeout();
                View loadingBanner = activity.messagesLoadingBanner;
                if (loadingBanner != null) {
                    loadingBanner.setVisibility(8);
                    return;
                } else {
                    IdMatcher.fail("messagesLoadingBanner");
                    throw null;
                }
            }
            // Action 11 shows only the auth screen: splash GONE (8), auth VISIBLE (0) and chat
            // GONE. The views are set in that order, so a missing view leaves the later ones
            // unchanged.
            case 11: {
                View splashView = activity.splashContainer;
                if (splashView != null) {
                    splashView.setVisibility(8);
                    View authView = activity.authContainer;
                    if (authView != null) {
                        authView.setVisibility(0);
                        View chatView = activity.chatContainer;
                        if (chatView != null) {
                            chatView.setVisibility(8);
                            return;
                        } else {
                            IdMatcher.fail("chatContainer");
                            throw null;
                        }
                    } else {
                        IdMatcher.fail("authContainer");
                        throw null;
                    }
                } else {
                    IdMatcher.fail("splashContainer");
                    throw null;
                }
            }
            // Action 12 dismisses any open upload dialog and clears the references to it, its
            // progress bar and its error text, so later code finds no dialog.
            case 12: {
                AlertDialog uploadDialog = activity.uploadDialog;
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                activity.uploadDialog = null;
                activity.progressBar = null;
                activity.errorText = null;
                return;
            }
            // Action 13 clears the auth prefs, then posts action 11 to show the auth screen.
            case 13: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.clearAuthPrefs();
                activity.runOnUiThread(new MainActivityRunnable(activity, 11));
                return;
            }
            // Action 14 posts action 12 through runOnUiThread rather than running it inline.
            case 14: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.runOnUiThread(new MainActivityRunnable(activity, 12));
                return;
            }
            // Action 15 re-enables the back-to-list button.
            case 15: {
                View backButton = activity.backToListButton;
                if (backButton != null) {
                    backButton.setEnabled(true);
                    return;
                } else {
                    IdMatcher.fail("backToListButton");
                    throw null;
                }
            }
            // Action 16 shows only the chat screen, writes currentUsername into sessionUser, and
            // then calls updateChatVisibility.
            case 16: {
                View splashView = activity.splashContainer;
                if (splashView != null) {
                    splashView.setVisibility(8);
                    View authView = activity.authContainer;
                    if (authView != null) {
                        authView.setVisibility(8);
                        View chatView = activity.chatContainer;
                        if (chatView != null) {
                            chatView.setVisibility(0);
                            TextView sessionUserView = activity.sessionUser;
                            if (sessionUserView != null) {
                                sessionUserView.setText(activity.currentUsername);
                                activity.updateChatVisibility();
                                return;
                            }
                            IdMatcher.fail("sessionUser");
                            throw null;
                        }
                        IdMatcher.fail("chatContainer");
                        throw null;
                    }
                    IdMatcher.fail("authContainer");
                    throw null;
                } else {
                    IdMatcher.fail("splashContainer");
                    throw null;
                }
            }
            // Action 17 returns to the contact list: the header and users list become visible, the
            // chat column and profile status are hidden, and unreadCount is reset to 0 before the
            // badge is refreshed.
            case 17: {
                View headerView = activity.headerContainer;
                if (headerView == null) {
                    IdMatcher.fail("headerContainer");
                    throw null;
                } else {
                    headerView.setVisibility(0);
                    View chatColumnView = activity.chatColumn;
                    if (chatColumnView != null) {
                        chatColumnView.setVisibility(8);
                        View usersView = activity.usersRecycler;
                        if (usersView != null) {
                            usersView.setVisibility(0);
                            View profileStatusView = activity.chatUserProfileStatus;
                            if (profileStatusView != null) {
                                profileStatusView.setVisibility(8);
                                activity.unreadCount = 0;
                                activity.updateUnreadBadge();
                                return;
                            }
                            IdMatcher.fail("chatUserProfileStatus");
                            throw null;
                        }
                        IdMatcher.fail("usersRecycler");
                        throw null;
                    }
                    IdMatcher.fail("chatColumn");
                    throw null;
                }
            }
            // Action 18 reopens the selected chat with the same arguments that action 9 uses.
            case 18:
                activity.openChat(activity.selectedChatUser, true, null);
                return;
            // Actions 19 to 22 and the default only show error toasts; actions 20 and 22 show the
            // same server-response error text.
            case 19: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Ошибка загрузки аватара");
                return;
            }
            case 20: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Ошибка обработки ответа сервера");
                return;
            }
            case 21: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Ошибка загрузки голосового: вложение не создано");
                return;
            }
            case 22: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Ошибка обработки ответа сервера");
                return;
            }
            default: {
                List<String> reactions = MainActivity.REACTIONS;
                activity.showToast("Ошибка загрузки голосового");
                return;
            }
        }
    }
}
