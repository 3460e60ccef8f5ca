package unnamed;

import android.app.Service;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

import ru.norlaza.MainActivity;

/**
 * The back-press handler of an activity. For the main screen (receiverType 2) back closes the
 * topmost page: add contacts, my profile, the peer's profile, then the open chat; with none open
 * the activity is left as usual.
 */
public final class Subscription extends OnBackPressedCallback {
    /**
     * Copy-on-write, so iteration sees a snapshot even while listeners are added or removed.
     */
    public final CopyOnWriteArrayList listeners;
    public boolean isResumed;
    public Object signable;
    public int receiverType;
    public Function0<Object> callback;

    public Subscription(boolean resumed) {
        super(resumed);
        this.isResumed = resumed;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public Subscription(MainActivity activity, int receiverType) {
        this(true);
        this.receiverType = receiverType;
        this.signable = activity;
    }

    /**
     * Service subscriptions start not resumed with receiverType 1. Activity subscriptions start
     * resumed.
     */
    public Subscription(Service service) {
        this(false);
        this.receiverType = 1;
        this.signable = service;
    }

    @Override
    public void handleOnBackPressed() {
        if (!(signable instanceof MainActivity)) {
            return;
        }
        MainActivity activity = (MainActivity) signable;
        if (activity.addContactsPage.getVisibility() == View.VISIBLE) {
            activity.hideAddContacts();
        } else if (activity.myProfilePage.getVisibility() == View.VISIBLE) {
            activity.hideMyProfile();
        } else if (activity.chatUserProfilePage.getVisibility() == View.VISIBLE) {
            activity.hideChatUserProfile();
        } else if (!StringUtils.isBlank(activity.selectedChatUser)) {
            activity.sendTypingState(false);
            activity.hideMessageSearchInline();
            activity.selectedChatUser = "";
            new MainActivityRunnable(activity, 17).run();
        } else {
            // Nothing of ours is open: the default back behaviour finishes the activity.
            setEnabled(false);
            activity.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    }
}
