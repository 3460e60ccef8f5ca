package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class Subscription {
    /**
     * Copy-on-write, so iteration sees a snapshot even while listeners are added or removed.
     */
    public final CopyOnWriteArrayList listeners;
    public boolean isResumed;
    public Object signable;
    public int receiverType;
    public CallbackHandler callback;

    public Subscription(boolean resumed) {
        this.isResumed = resumed;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public Subscription(UserActivity activity, int receiverType) {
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
}
