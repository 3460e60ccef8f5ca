/*
 * Collects notification settings in public fields and in a backing Notification. build hands this
 * builder to a NotificationAssembler, lets the chosen style apply itself, and takes the result
 * from the assembler's platform Notification.Builder. Before API 26 it mutes sound and vibration
 * itself according to the assembler's group alert mode. When a style is set, its class name is
 * also written into the extras. setStyle links a style and this builder so that each refers to the
 * other.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

import ru.norlaza.R;

public final class NotificationBuilderCompat {
    public CharSequence contentText;
    public final boolean ongoing;
    public final ArrayList actions = new ArrayList();
    public CharSequence contentTitle;
    public final Context context;
    public final ArrayList invisibleActions = new ArrayList();
    public final ArrayList wearableActions = new ArrayList();
    public final ArrayList people;
    public final Notification notification = new Notification();
    public IconCompat largeIcon;
    public NotificationStyle style;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public int number;
    public boolean category;
    public String channelId;
    public boolean showWhen = true;
    public boolean localOnly = false;
    public String groupKey;
    public boolean groupSummary;
    public String sortKey;
    public Bundle extras;
    public int color = 0;
    public int visibility = 0;
    public int priority;

    public NotificationBuilderCompat(Context context, String str) {
        this.context = context;
        this.channelId = str;
        // "when" defaults to the construction time, and -1 is Notification.STREAM_DEFAULT.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        this.priority = 0;
        this.people = new ArrayList();
        this.ongoing = true;
    }

    public static CharSequence truncate(CharSequence charSequence) {
        // Caps text at 5120 characters; for example, a 6000-character body keeps its first 5120.
        // Null and shorter values pass through unchanged.
        if (charSequence == null || charSequence.length() <= 5120) {
            return charSequence;
        }
        return charSequence.subSequence(0, 5120);
    }

    public final Notification build() {
        NotificationAssembler assembler = new NotificationAssembler(this);
        // Reads the style back through the assembler's reference to this builder.
        NotificationBuilderCompat owner = (NotificationBuilderCompat) assembler.compatBuilder;
        NotificationStyle currentStyle = owner.style;
        if (currentStyle != null) {
            currentStyle.apply(assembler);
        }
        int i = assembler.groupAlertMode;
        Notification notification;
        // From API 26 the built notification is returned as built. The manual muting below runs
        // only on older releases.
        if (Build.VERSION.SDK_INT >= 26) {
            notification = ((Notification.Builder) assembler.platformBuilder).build();
        } else {
            notification = ((Notification.Builder) assembler.platformBuilder).build();
            // Mode 0 leaves sound alone. Mode 2 silences group summaries (flag 0x200) and mode 1
            // silences group children, and both apply only to notifications that belong to a
            // group.
            if (i != 0) {
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && i == 2) {
                    notification.sound = null;
                    notification.vibrate = null;
                    // Masking with -4 clears DEFAULT_SOUND (1) and DEFAULT_VIBRATE (2) and keeps
                    // DEFAULT_LIGHTS (4).
                    notification.defaults &= -4;
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && i == 1) {
                    notification.sound = null;
                    notification.vibrate = null;
                    notification.defaults &= -4;
                }
            }
        }
        if (currentStyle != null) {
            BaseBundle notificationExtras = notification.extras;
            if (notificationExtras != null) {
                // Stores the style's class name under the compat template key, and only when the
                // notification has an extras bundle.
                notificationExtras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", currentStyle.getClassName());
            }
        }
        return notification;
    }

    public final void setDefaults(int i) {
        notification.defaults = i;
        // Asking for DEFAULT_LIGHTS (4) also sets FLAG_SHOW_LIGHTS (1).
        if ((i & 4) != 0) {
            notification.flags |= 1;
        }
    }

    public final void setFlag(int i, boolean z) {
        if (z) {
            notification.flags = i | notification.flags;
            return;
        }
        // i ^ -1 equals ~i, so only the given bits are cleared and all other flags stay.
        notification.flags = (i ^ -1) & notification.flags;
    }

    public final void setLargeIcon(Bitmap bitmap) {
        IconCompat icon;
        if (bitmap == null) {
            // Null clears the large icon.
            icon = null;
        } else {
            // Below API 27, a bitmap larger than the compat maximums is scaled by the smaller of
            // the two ratios, keeping its aspect and rounding up. For example, a 256x256 maximum
            // and a 1024x512 bitmap give min(0.25, 0.5) = 0.25, so 256x128. Max(1, ...) prevents
            // division by zero.
            if (Build.VERSION.SDK_INT < 27) {
                Resources resources = this.context.getResources();
                int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                if (bitmap.getWidth() > dimensionPixelSize || bitmap.getHeight() > dimensionPixelSize2) {
                    double min = Math.min(((double) dimensionPixelSize) / ((double) Math.max(1, bitmap.getWidth())), ((double) dimensionPixelSize2) / ((double) Math.max(1, bitmap.getHeight())));
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(((double) bitmap.getWidth()) * min), (int) Math.ceil(((double) bitmap.getHeight()) * min), true);
                }
            }
            bitmap.getClass();
            PorterDuff.Mode k = PorterDuff.Mode.SRC_IN;
            icon = IconCompat.createWithBitmap(bitmap);
        }
        this.largeIcon = icon;
    }

    public final void setStyle(NotificationStyle style) {
        // The style is assigned first, so the recursive call below returns at once because
        // this.style already equals style. The recursion only makes the style's builder point back
        // here.
        if (this.style != style) {
            this.style = style;
            NotificationBuilderCompat owner = (NotificationBuilderCompat) style.builder;
            if (owner != this) {
                style.builder = this;
                setStyle(style);
            }
        }
    }
}
