/*
 * A socket acknowledgement that takes the first reply argument, normalizes it to a user list
 * through MainActivity, and hands it to parseUsers; kind is stored but not read.
 */
package unnamed;

import io.socket.client.Ack;

import ru.norlaza.MainActivity;

/** Ack of get_user_contacts (kind 7): the reply goes to parseUsers, which posts the new list. */
public final class MainActivityAck implements Ack {
    public final MainActivity activity;
    public final int kind;

    public MainActivityAck(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void call(Object... args) {
        Object reply = ArrayExtensions.getOrNull(args, 0);
        Object users = MainActivity.normalizeUsers(reply);
        // When normalizing yields null, the raw reply is passed instead.
        activity.parseUsers(users == null ? reply : users);
    }
}
