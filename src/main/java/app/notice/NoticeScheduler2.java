/*
 * Turns stored notices into system notifications and builds the intent each one opens when tapped.
 * checkNotices reads the current user's notices from the local start of today to the end of the
 * current minute. It posts one notification for each unshown notice that has a title, then marks
 * every unshown notice as shown so later calls skip it. Notices of module 1000 can also post a
 * summary notification, built from the names emitted by the repository, when their notify time
 * falls in the current hour and minute. Notice-based posts are skipped while AppSettings.isEnabled
 * is false; the summary path does not check that setting.
 */
package app.notice;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;

import java.util.Calendar;
import java.util.List;

import app.base.util.UserSession;
import app.prefs.AppSettings;
import app.reminder.ReminderNotifier;
import app.time.TimeUtils;
import app.util.DateUtils;

import org.json.JSONObject;

public class NoticeScheduler2 {

    /**
     * Every read and write of notices in this class goes through this one repository.
     */
    private final NoticeRepository repository = new NoticeRepository();
    private final AppSettings settings = new AppSettings(WMApplication.getInstance());


    /**
     * Picks the target screen from the notice's module code and adds the ids that screen reads;
     * unknown modules fall back to the launch screen with only the common extras.
     */
    private Intent buildIntent(NoticeEntity notice) {
        WMApplication context = WMApplication.getInstance();
        Intent intent;
        switch (notice.getModule()) {
            case 2:

                intent = new Intent(context, ReminderDetailActivity.class);
                intent.putExtra("id", notice.getEventId());
                break;
            case 3:

                intent = new Intent(context, MainActivity.class);
                intent.putExtra("wm_action", "show_sub_detail");
                intent.putExtra("id", notice.getEventId());
                intent.putExtra("sub_event_id", getSubEventId(notice.getExtras()));
                break;
            case 1:

                intent = new Intent(context, ScheduleDetailActivity.class);
                intent.putExtra("id", notice.getEventId());
                // Event time is stored in seconds, but the extra carries milliseconds.
                intent.putExtra("date", notice.getEventTime() * 1000L);
                break;
            case 4: {
                intent = new Intent(context, PlanDetailActivity2.class);
                intent.putExtra("id", notice.getEventId());
                break;
            }
            case 5: {
                intent = new Intent(context, GoalDayDetailActivity.class);
                intent.putExtra("id", notice.getEventId());
                // Unlike module 1, the date extra is the moment the intent is built, not the
                // event's time.
                intent.putExtra("date", System.currentTimeMillis());
                break;
            }
            default:

                intent = new Intent(context, LaunchActivity.class);
                break;

        }

        // Needed because the activity is started from a PendingIntent that is not tied to an
        // existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NoticeId", notice.getId());
        // Using the intent's own URI as its data makes intents for different notices unequal under
        // Intent.filterEquals, so PendingIntents that share request code 108 keep separate extras
        // instead of replacing each other under FLAG_UPDATE_CURRENT.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    /**
     * Reads sub_event_id from the notice's JSON extras; a null string, unparsable JSON or a
     * missing key each yield 0.
     */
    private int getSubEventId(String extras) {
        if (extras == null) {
            return 0;
        }
        try {
            JSONObject object = new JSONObject(extras);
            return object.optInt("sub_event_id", 0);
        } catch (Exception ignored) {

        }
        return 0;
    }

    private static void showNotification(String name) throws Exception {
        // FLAG_IMMUTABLE only exists from API 23 (M), so older versions get FLAG_UPDATE_CURRENT
        // alone.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        // The summary notification always opens the launch screen, whatever notice triggered it.
        PendingIntent pendingIntent = PendingIntent.getActivity(WMApplication.getInstance(), 108, new Intent(WMApplication.getInstance(), LaunchActivity.class), flag);
        ReminderNotifier.showReminder(WMApplication.getInstance(), TimeUtils.defaultHash(), "提醒", name, pendingIntent);
    }

    @SuppressLint("CheckResult")
    private void loadAndNotify() {
        // The query runs on the io scheduler, and each emitted name becomes its own notification
        // on the main thread; errors go to onLoadError.
        repository.observeNames(UserSession.getUserIdInt())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(NoticeScheduler2::showNotification, NoticeScheduler2::onLoadError);
    }

    private static void onLoadError(Throwable throwable) throws Exception {
    }

    private void postNotification(NoticeEntity notice) {
        // Disabled settings suppress the post, but checkNotices still marks the notice as shown.
        if (!settings.isEnabled()) {
            return;
        }

        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(WMApplication.getInstance(), 108,
                buildIntent(notice), flag);

        // The value from getChannelId is passed to showReminder where showNotification passes
        // TimeUtils.defaultHash().
        int sort = repository.getChannelId(notice);
        ReminderNotifier.showReminder(WMApplication.getInstance(), sort, notice.getTitle(), notice.getContent(), pendingIntent);
    }


    public void processDueNotices() {
        int userId = UserSession.getUserIdInt();
        // The repository works in epoch seconds, not milliseconds.
        long timestamp = System.currentTimeMillis() / 1000;


        List<NoticeEntity> list = repository.queryDue(userId, timestamp);
        for (NoticeEntity notice : list) {
            // Each due notice is handed back to repository.save, one at a time.
            repository.save(notice);
        }
    }

    public void checkNotices() {
        int userId = UserSession.getUserIdInt();
        Calendar c = Calendar.getInstance();

        // end of the current minute, in seconds
        long endTime = c.getTimeInMillis() / 1000;
        // Rounds down to the minute, then adds 59: for 1000 s, 1000 / 60 * 60 = 960, plus 59 gives
        // 1019.
        endTime = endTime / 60 * 60 + 59;

        // The window starts at local midnight, so a notice from earlier today that was never
        // marked shown is still delivered now.
        DateUtils.setToStartOfDay(c);
        long startTime = c.getTimeInMillis() / 1000;


        List<NoticeEntity> notices = repository.queryByTimeRange(userId, startTime, endTime);

        for (NoticeEntity notice : notices) {
            if (notice.getHasShow()) {
                continue;
            }
            // A notice without a title posts nothing here, yet it still reaches markNotified
            // below.
            if (!TextUtils.isEmpty(notice.getTitle())) {
                postNotification(notice);
            }

            // Module 1000 notices also run the minute check, in addition to any post above.
            if (isSpecialModule(notice)) {
                notifyIfMinuteMatches(notice.getNotifyTime());
            }

            repository.markNotified(notice);
        }

    }

    private boolean isSpecialModule(NoticeEntity notice) {
        return notice.getModule() == 1000;
    }

    @SuppressLint("CheckResult")
    public void notifyIfMinuteMatches(long notifyTime) {
        Calendar c = Calendar.getInstance();
        int currHour = c.get(Calendar.HOUR_OF_DAY);
        int currMinute = c.get(Calendar.MINUTE);

        // notifyTime is in seconds; Calendar needs milliseconds.
        c.setTimeInMillis(notifyTime * 1000);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        boolean matches = hour == currHour && minute == currMinute;
        if (!matches) {
            return;
        }
        loadAndNotify();
    }

    public long getNextDelayMillis() {
        // Converts the repository's seconds to milliseconds, so 90 becomes 90000.
        return repository.getNextTriggerSeconds() * 1000;
    }
}
