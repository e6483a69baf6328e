package app.badge;

import android.app.Notification;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Sets the unread count on the launcher icon.
 */
public final class BadgeHelper {

    private BadgeHelper() {
    }

    public static void setBadgeCount(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * For launchers that take the count from the notification; it is applied to the notification
     * before it is posted.
     */
    public static void setBadgeCount(Context context, Notification notification, int count) {
        ShortcutBadger.applyNotification(context, notification, count);
    }
}
