/*
 * Shows ChatUser rows in a RecyclerView. setItems replaces the whole list and redraws it,
 * onCreateViewHolder inflates item_chat_user into a ChatUserHolder, and onBindViewHolder fills one
 * row. A bound row gets a display name, an online or last-seen line in Russian derived from a
 * timestamp or date string, an optional status text, and either a Glide-loaded avatar or a
 * coloured initials badge. It also gets an unread count capped at 99+ and a click listener
 * carrying the user.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.imageview.ShapeableImageView;

import kotlin.Lazy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ru.norlaza.R;
import ru.norlaza.model.ChatUser;

public final class ChatUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list whose order is the row order; setItems replaces its contents wholesale.
     */
    public final ArrayList users;
    public final MainActivityAction clickListener;

    public ChatUserAdapter(MainActivityAction clickListener) {
        this.clickListener = clickListener;
        this.users = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatUserHolder viewHolder = (ChatUserHolder) holder;
        ArrayList items = this.users;
        ChatUser user = (ChatUser) items.get(position);
        boolean isSelected = IdMatcher.areEqual(((ChatUser) items.get(position)).getUsername(), null);

        ShapeableImageView avatarImage = viewHolder.avatarView;
        TextView nameText = viewHolder.nameView;
        TextView statusText = viewHolder.statusView;
        TextView lastActiveText = viewHolder.lastSeenView;
        TextView unreadCountText = viewHolder.unreadView;
        TextView initialsText = viewHolder.initialsView;
        View itemView = viewHolder.itemView;

        user.getClass();
        // A blank display name falls back to the username, and the chosen name also feeds the
        // initials below.
        String displayName = StringUtils.isBlank(user.getDisplayName()) ? user.getUsername() : user.getDisplayName();
        // The comparison with "online" decides the online dot, the last-seen text and that text's
        // colour.
        boolean isOnline = SenderMatcher.textEquals(user.getStatus(), "online");

        nameText.setText(displayName);
        boolean isOnline2 = isOnline;
        String lastActiveStr;
        if (isOnline) {
            lastActiveStr = "В сети";
        } else {
            lastActiveStr = StringUtils.trim(user.getLastSeen()).toString();
            long now;
            if (!StringUtils.isBlank(lastActiveStr)) {
                Number number = SenderMatcher.toLongOrNull(lastActiveStr);
                if (number != null) {
                    long value = number.longValue();
                    // Values below 10,000,000,000 are treated as seconds and scaled to
                    // milliseconds, larger ones as milliseconds already, e.g. 1700000000 becomes
                    // 1700000000000.
                    now = value < 10000000000L ? value * 1000L : value;
                } else {
                    // Try parsing multiple date formats; the first that parses a prefix wins, so the
                    // zoneless ISO format comes after the ones that read a zone
                    String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss", "dd.MM.yyyy HH:mm"};
                    List<String> formatList = CollectionUtils.listOf(formats);
                    Iterator<String> iterator = formatList.iterator();
                    // Stays 0 when no format parses, which later shows the offline text.
                    long parsedTime = 0L;
                    while (iterator.hasNext()) {
                        String format = iterator.next();
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                            // Strict parsing rejects out-of-range fields such as month 13 instead
                            // of rolling them over.
                            sdf.setLenient(false);
                            // The two zoneless ISO-like patterns and the one ending in a literal
                            // 'Z' are read as UTC; the others use the default zone, either reading
                            // an offset themselves or, for dd.MM.yyyy HH:mm, taking the device's
                            // zone.
                            if (IdMatcher.areEqual(format, "yyyy-MM-dd HH:mm:ss") || IdMatcher.areEqual(format, "yyyy-MM-dd'T'HH:mm:ss") || SenderMatcher.endsWith(format, "'Z'", false)) {
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            }
                            Date date = sdf.parse(lastActiveStr);
                            if (date != null) {
                                parsedTime = date.getTime();
                                break;
                            }
                        } catch (Exception e) {
                            // not this format, try the next one
                        }
                    }
                    now = parsedTime;
                }
            } else {
                now = 0L;
            }

            // Zero or negative times, which include blank or unparsable input, show the offline
            // text.
            if (now <= 0L) {
                lastActiveStr = "Не в сети";
            } else {
                // A timestamp in the future clamps to 0 elapsed minutes and so shows the just-now
                // text.
                long elapsed = System.currentTimeMillis() - now;
                long minutes = (elapsed < 0L ? 0L : elapsed) / 60000L;
                // Under 1 minute reads as just now, under 60 in minutes, under 1440 in whole
                // hours, otherwise in whole days; e.g. 150 minutes gives 2 h and 3000 minutes
                // gives 2 d.
                lastActiveStr = minutes < 1L ? "Был(а) в сети только что" :
                        (minutes < 60L ? "Был(а) в сети " + minutes + " мин назад" :
                        (minutes < 1440L ? "Был(а) в сети " + minutes / 60L + " ч назад" :
                        "Был(а) в сети " + minutes / 1440L + " д назад"));
            }
        }

        lastActiveText.setText(lastActiveStr);

        String statusString = StringUtils.trim(user.getStatusText()).toString();
        if (!StringUtils.isBlank(statusString)) {
            statusText.setText(statusString);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }

        itemView.setSelected(isSelected);
        itemView.setBackgroundResource(R.drawable.bg_chat_row);

        View onlineIndicator = viewHolder.onlineIndicator;
        onlineIndicator.setVisibility(isOnline2 ? View.VISIBLE : View.GONE);

        boolean isActive = isOnline2;
        // Online rows colour the last-seen text with status_online, others with text_secondary.
        lastActiveText.setTextColor(itemView.getContext().getColor(isActive ? R.color.status_online : R.color.text_secondary));

        String avatarUrl = StringUtils.trim(user.getAvatarUrl()).toString();
        String imageUrl;
        // The strings "null" and "undefined" in any letter case count as no avatar.
        if (!StringUtils.isBlank(avatarUrl) && !avatarUrl.equalsIgnoreCase("null") && !avatarUrl.equalsIgnoreCase("undefined")) {
            if (!SenderMatcher.startsWith(avatarUrl, "http", false)) {
                imageUrl = StringUtils.removeSuffix("https://chat.example", "/");
                if (!SenderMatcher.startsWith(avatarUrl, "/", false)) {
                    avatarUrl = "/".concat(avatarUrl);
                }
                imageUrl = imageUrl.concat(avatarUrl);
            } else {
                imageUrl = avatarUrl;
            }
        } else {
            imageUrl = "";
        }

        int avatarSize;
        if (!StringUtils.isBlank(imageUrl)) {
            initialsText.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            Context context = itemView.getContext();
            RequestManager glideRequest = Glide.with(context);
            Lazy httpClient = FileCache.httpClientProvider;
            Context context2 = itemView.getContext();
            context2.getClass();
            // The corner radius is 12 dp in pixels, e.g. 36 px at density 3.0.
            avatarSize = (int) (12.0F * itemView.getContext().getResources().getDisplayMetrics().density);
            RequestBuilder<Drawable> request = glideRequest.load(FileCache.resolveImageModel(context2, imageUrl));
            // Glide picks its cache strategy, skips the fade-in, crops to fill before rounding the
            // corners, and shows the system broken-image icon on failure.
            request = request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            request = request.dontAnimate();
            request = request.transform(new CenterCrop(), new RoundedCorners(avatarSize));
            request = request.error(android.R.drawable.ic_menu_report_image);
            request.into(avatarImage);
        } else {
            avatarImage.setVisibility(View.GONE);
            initialsText.setVisibility(View.VISIBLE);
            String normalizedDisplayName = StringUtils.trim((CharSequence) displayName).toString();
            String[] parts = new String[]{" "};
            List<String> words = StringUtils.split(normalizedDisplayName, parts);
            String initials;
            // Two or more words give their first letters, a single word gives its first two
            // letters or its only one, all upper-cased in the root locale; e.g. "anna petrova"
            // gives "AP" and "bob" gives "BO".
            if (words.size() >= 2) {
                String firstChar = StringUtils.take(1, (String) words.get(0));
                String secondChar = StringUtils.take(1, (String) words.get(1));
                initials = firstChar.concat(secondChar);
                Locale locale = Locale.ROOT;
                locale.getClass();
                initials = initials.toUpperCase(locale);
                initials.getClass();
            } else if (((String) words.get(0)).length() >= 2) {
                initials = StringUtils.take(2, (String) words.get(0));
                Locale locale = Locale.ROOT;
                locale.getClass();
                initials = initials.toUpperCase(locale);
                initials.getClass();
            } else {
                initials = StringUtils.take(1, (String) words.get(0));
                Locale locale = Locale.ROOT;
                locale.getClass();
                initials = initials.toUpperCase(locale);
                initials.getClass();
            }
            initialsText.setText(initials);

            String username = user.getUsername();
            String[] colorStrings = {"#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#FF9800", "#FF5722"};
            List<String> colorList = CollectionUtils.listOf(colorStrings);
            // The username's hash picks one of ten fixed colours, so a user keeps the same colour
            // on every bind; Math.abs after % keeps the index in 0..9, e.g. hash -23 gives index
            // 3.
            int colorIndex = Math.abs(username.hashCode() % colorList.size());
            String color = colorList.get(colorIndex);
            initialsText.setBackgroundColor(Color.parseColor(color));
        }

        if (user.getUnreadCount() > 0) {
            unreadCountText.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+".
            unreadCountText.setText(user.getUnreadCount() > 99 ? "99+" : String.valueOf(user.getUnreadCount()));
        } else {
            unreadCountText.setVisibility(View.GONE);
        }

        // The listener is built with kind 3 and the bound user, so a click acts on this row's
        // user.
        itemView.setOnClickListener(new CallDeclineListener(viewHolder.adapter, 3, user));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_chat_user, group, false);
        return new ChatUserHolder(this, view);
    }

    /**
     * Copies newItems' elements into the backing list and redraws every row, without per-item
     * change animations.
     */
    public final void setItems(List newItems) {
        ArrayList items = this.users;
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
