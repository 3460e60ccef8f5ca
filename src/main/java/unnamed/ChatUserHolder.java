/*
 * Holder for one chat-list row. It looks up the row's avatar, initials, online mark, name, status,
 * last-seen and unread views once, when the holder is made.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import ru.norlaza.R;

/** One row of the chat list: avatar or initials, name, status, last seen, unread count. */
public final class ChatUserHolder extends RecyclerView.ViewHolder {
    public final ChatUserAdapter adapter;
    public final ShapeableImageView avatarView;
    public final TextView initialsView;
    public final View onlineIndicator;
    public final TextView nameView;
    public final TextView statusView;
    public final TextView lastSeenView;
    public final TextView unreadView;

    /**
     * Views are found once here, so binding a row needn't search the layout again; an id missing
     * from the row layout leaves that field null.
     */
    public ChatUserHolder(ChatUserAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.avatarView = view.findViewById(R.id.user_avatar);
        this.initialsView = view.findViewById(R.id.user_initials);
        this.onlineIndicator = view.findViewById(R.id.user_online);
        this.nameView = view.findViewById(R.id.user_name);
        this.statusView = view.findViewById(R.id.user_status);
        this.lastSeenView = view.findViewById(R.id.user_last_seen);
        this.unreadView = view.findViewById(R.id.user_unread);
    }
}
