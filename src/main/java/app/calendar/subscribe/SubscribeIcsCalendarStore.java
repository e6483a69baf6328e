/*
 * Reads subscribed ICS calendar rows through the DAO's query builder, and every query is limited
 * to the current user's id from UserSession and to rows whose Deleted flag is false. Callers can
 * get the full list, the last sync time for a calendar's URL, an existence check by URL, or the
 * row stored under a URL.
 */
package app.calendar.subscribe;

import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.base.util.UserSession;

public final class SubscribeIcsCalendarStore {
    private final SubscribeIcsCalendarDao dao;

    public SubscribeIcsCalendarStore(SubscribeIcsCalendarDao subscribeIcsCalendarDao) {
        Intrinsics.checkNotNullParameter(subscribeIcsCalendarDao, "subscribeIcsCalendarDao");
        this.dao = subscribeIcsCalendarDao;
    }

    /**
     * The result is checked to be non-null before it is returned, so callers always get a list,
     * which is empty when the user has no live rows.
     */
    public final List<SubscribeIcsCalendar> listAll() {
        List<SubscribeIcsCalendar> list = this.dao.queryBuilder().where(SubscribeIcsCalendarDao.Properties.UserId.eq(UserSession.getUserIdLong()), SubscribeIcsCalendarDao.Properties.Deleted.eq(Boolean.FALSE)).list();
        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * Matches on the given object's URL, not its id. Returns 0 when no live row has that URL, and
     * when several rows share the URL, limit(1) takes the first one returned.
     */
    public final long queryLastSyncTime(SubscribeIcsCalendar subscribeIcsCalendar) {
        Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
        List<SubscribeIcsCalendar> list = this.dao.queryBuilder().where(SubscribeIcsCalendarDao.Properties.UserId.eq(UserSession.getUserIdLong()), SubscribeIcsCalendarDao.Properties.Url.eq(subscribeIcsCalendar.getUrl()), SubscribeIcsCalendarDao.Properties.Deleted.eq(Boolean.FALSE)).limit(1).list();
        if (list.isEmpty()) {
            return 0L;
        }
        return list.get(0).getLastSyncTime();
    }

    /**
     * Counts the matching rows instead of loading them, and any count above zero means true.
     */
    public final boolean existsByUrl(SubscribeIcsCalendar subscribeIcsCalendar) {
        Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
        return this.dao.queryBuilder().where(SubscribeIcsCalendarDao.Properties.UserId.eq(UserSession.getUserIdLong()), SubscribeIcsCalendarDao.Properties.Url.eq(subscribeIcsCalendar.getUrl()), SubscribeIcsCalendarDao.Properties.Deleted.eq(Boolean.FALSE)).count() > 0;
    }

    /**
     * Returns null when the current user has no live row for this URL.
     */
    public final SubscribeIcsCalendar findByUrl(String calendarUrl) {
        Intrinsics.checkNotNullParameter(calendarUrl, "calendarUrl");
        List<SubscribeIcsCalendar> list = this.dao.queryBuilder().where(SubscribeIcsCalendarDao.Properties.UserId.eq(UserSession.getUserIdLong()), SubscribeIcsCalendarDao.Properties.Url.eq(calendarUrl), SubscribeIcsCalendarDao.Properties.Deleted.eq(Boolean.FALSE)).limit(1).list();
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }
}
