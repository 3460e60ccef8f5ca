/*
 * Turns a NotificationBuilderCompat into a filled Notification.Builder inside the constructor, so
 * platformBuilder is complete as soon as the object exists. Most values copy across one to one.
 * The ongoing state comes from the notification's FLAG_ONGOING_EVENT bit, and the large icon and
 * extras are added only when they are non-null.
 */
package unnamed;

import android.app.Notification;

/** Makes the platform's notification builder from a compat builder's values. */
public class NotificationAssembler {
    public final Object compatBuilder;
    public final Object platformBuilder;
    /**
     * Never set here, so it stays 0 until a caller changes it.
     */
    public int groupAlertMode;

    /**
     * The platform builder is opened with the compat builder's channelId, the constructor form
     * that needs API 26 or newer.
     */
    public NotificationAssembler(NotificationBuilderCompat builder) {
        compatBuilder = builder;
        Notification notification = builder.notification;
        Notification.Builder platform = new Notification.Builder(builder.context, builder.channelId)
                .setWhen(notification.when)
                .setShowWhen(builder.showWhen)
                .setSmallIcon(notification.icon)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setContentIntent(builder.contentIntent)
                .setDeleteIntent(builder.deleteIntent)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setNumber(builder.number)
                .setLocalOnly(builder.localOnly)
                .setGroup(builder.groupKey)
                .setGroupSummary(builder.groupSummary)
                .setSortKey(builder.sortKey)
                .setColor(builder.color)
                .setVisibility(builder.visibility);
        if (builder.largeIcon != null) {
            platform.setLargeIcon(builder.largeIcon.toIcon(builder.context));
        }
        if (builder.extras != null) {
            platform.addExtras(builder.extras);
        }
        platformBuilder = platform;
    }
}
