/*
 * Forwards each notice query and update, unchanged, to one NoticeScheduler instance that it
 * creates and keeps. The operations get new names here but no logic of their own, so results and
 * side effects come entirely from that delegate.
 */
package app.notice;

import cn.cynevik.calendar.android.notice.entity.NoticeEntity;

import java.util.List;

import io.reactivex.Observable;

public class NoticeRepository {
    private final NoticeScheduler store = new NoticeScheduler();

    public void save(NoticeEntity notice) {
        store.refreshNotice(notice);
    }

    public int getChannelId(NoticeEntity notice) {
        return store.getAlertType(notice);
    }

    public List<NoticeEntity> queryByTimeRange(int userId, long startTime, long endTime) {
        return store.queryNotices(userId, startTime, endTime);
    }

    public Observable<String> observeNames(int userId) {
        return store.getTodoSummary(userId);
    }

    /**
     * Whatever the delegate returns is passed through as is; NoticeScheduler2.getNextDelayMillis
     * multiplies it by 1000, treating it as seconds.
     */
    public long getNextTriggerSeconds() {
        return store.getNextNotifyTime();
    }

    public List<NoticeEntity> queryDue(int userId, long timestamp) {
        return store.queryRepeatNotices(userId, timestamp);
    }

    public void markNotified(NoticeEntity notice) {
        store.markShown(notice);
    }
}
