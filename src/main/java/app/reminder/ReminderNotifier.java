/*
 * Registers three Android 8+ notification channels and posts notifications through two of them.
 * showReminder uses the high-importance reminder channel, and showMessage uses the high-importance
 * message channel and can also set a badge count. The third channel is quiet and is created but
 * not posted to by this class. On Android 8+, createChannels has to run before the show methods,
 * because the builders name channel ids that must already exist. Each show method builds with
 * NotificationCompat and marks the notification auto-cancel. It then posts through the platform
 * manager on 8+, or through NotificationManagerCompat with a permission check below 8.
 */
package app.reminder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.badge.BadgeHelper;
import cn.cynevik.android.R;

/**
 * 通知
 */
@SuppressWarnings("deprecation")
public class ReminderNotifier {

    // android8+ 提醒通知
    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createReminderChannel() {
        // showReminder passes this same id to its builder, so the two strings must stay equal or
        // reminders go to a channel that was never created.
        String channelId = "123";
        String channelName = "提醒通知";
        /// 重要性等级
        // IMPORTANCE_NONE 关闭通知
        // IMPORTANCE_MIN 开启通知，不会弹出，但没有提示音，状态栏中无显示
        // IMPORTANCE_LOW 开启通知，不会弹出，不发出提示音，状态栏中显示
        // IMPORTANCE_DEFAULT 开启通知，不会弹出，发出提示音，状态栏中显示——默认
        // IMPORTANCE_HIGH 开启通知，会弹出，发出提示音，状态栏中显示
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // Lights and vibration are set on the channel because on Android 8+ the channel, not the
        // single notification, decides them.
        channel.enableLights(true);
        channel.enableVibration(true);  // 设置是否应在显示此频道的通知时振动。
        return channel;
    }

    // android8+ 消息通知
    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createMessageChannel() {
        // Must match the "126" passed to the builder in showMessage.
        String channelId = "126";
        String channelName = "消息通知";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(true);
        channel.enableVibration(true);  // 设置是否应在显示此频道的通知时振动。
        return channel;
    }

    // android8+ 其他通知
    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createOtherChannel() {
        // No show method in this class names id "124", so only notifications built elsewhere with
        // this id land here.
        String channelId = "124";
        String channelName = "其他通知";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(false);
        channel.enableVibration(false);  // 设置是否应在显示此频道的通知时振动。
        // Besides having no lights or vibration, this channel hides launcher badges, and
        // setSound(null, null) makes it play no sound even at default importance.
        channel.setShowBadge(false);
        channel.setSound(null, null);
        return channel;
    }

    // 取消通知
    public static void cancelNotification(@NonNull Context context, int id) {
        // id must be the same int that was passed to showReminder or showMessage; cancelling an id
        // with no live notification does nothing.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(id);
    }

    // 取消所有通知
    public static void cancelAll(@NonNull Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Removes every notification this app has posted, on all channels.
        notificationManager.cancelAll();
    }

    // 创建通知渠道
    public static void createChannels(Context context) {
        // Channels exist only from Android 8 (O); on older versions this method does nothing and
        // the show methods add notification defaults instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With no system service the method returns early; the show methods also skip posting
            // when this service is null.
            if (notificationManager == null) {
                return;
            }
            // Creating a channel whose id already exists is allowed, so calling this on every
            // start does not duplicate channels.
            notificationManager.createNotificationChannel(createReminderChannel());
            notificationManager.createNotificationChannel(createMessageChannel());
            notificationManager.createNotificationChannel(createOtherChannel());
        }
    }

    // 开始通知
    public static void showReminder(@NonNull Context context, int id, @NonNull String title, @NonNull String content, PendingIntent contentIntent) {
        // Channel id "123" ties this notification to the channel from createReminderChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "123")      // 通知渠道
                .setTicker(title)               // 标题
                .setContentTitle(title)         // 提示
                .setContentText(content)             // 内容
                .setContentIntent(contentIntent)
                .setShowWhen(true)                       // 自动取消
                .setSmallIcon(R.drawable.notification_small_icon_alpha)
                .setCategory("reminder");
        // Flags are changed on the built Notification rather than on the builder, so they must be
        // set after build() and before notify().
        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // On 8+ the channel supplies sound, so no defaults are added here; the platform manager
        // posts directly, and a null manager means nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(id, notification);
            }
        } else {
            // Before Android 8 there is no channel, so DEFAULT_SOUND is added to give the alert
            // its sound.
            notification.defaults |= Notification.DEFAULT_SOUND;
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Posts only when POST_NOTIFICATIONS is reported as granted; otherwise the method
            // returns without showing anything.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
                notificationManager.notify(id, notification);
            }
        }
    }

    /**
     * Follows the same flow as showReminder, but on the message channel and with an optional
     * badge. A badgeNum of 0 or more goes to BadgeHelper together with the built notification. A
     * negative value such as -1 leaves the badge untouched.
     */
    public static void showMessage(@NonNull Context context, int id, @NonNull String title, @NonNull String content, PendingIntent contentIntent, int badgeNum) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "126")      // 通知渠道
                .setTicker(title)               // 标题
                .setContentTitle(title)         // 提示
                .setContentText(content)             // 内容
                .setContentIntent(contentIntent)
                .setShowWhen(true)                       // 自动取消
                .setSmallIcon(R.drawable.notification_small_icon_alpha);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The badge is applied after build(), so BadgeHelper gets the final Notification object
        // before it is posted.
        if (badgeNum >= 0) {
            BadgeHelper.setBadgeCount(context, notification, badgeNum);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(id, notification);
            }
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND;
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
                notificationManager.notify(id, notification);
            }
        }
    }
}
