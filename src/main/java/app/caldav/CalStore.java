/*
 * Persists CalDAV accounts, calendars and events in a greenDAO SQLite database, and event bodies
 * as files, keeping the bookkeeping a sync pass needs. Deletes are soft: rows get Deleted set, and
 * calendars and events also get the current sync version. The lookups here skip deleted rows and
 * accounts that are not bound. A sync version counter, loaded from SharedPreferences, is stamped
 * on inserted calendars and events, and on updated ones when asked; nextSyncVersion is the only
 * method that advances it. Pending local changes are found through the Modified and ModifyAction
 * columns, which deleteEvent sets and deleteCalendar clears.
 */
package app.caldav;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;
import cn.cynevik.caldav.entity.dao.CalAccountDao;
import cn.cynevik.caldav.entity.dao.CalCalendarDao;
import cn.cynevik.caldav.entity.dao.CalEventDao;
import cn.cynevik.caldav.entity.dao.DaoMaster;
import cn.cynevik.caldav.entity.dao.DaoSession;

import caldav.sync.CalendarMetadata;
import caldav.sync.EventMetadata;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.text.Charsets;

import kotlin.Unit;

import org.greenrobot.greendao.database.Database;

import kotlin.collections.CollectionsKt;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import kotlin.io.CloseableKt;

/**
 * 一个简单的缓存持久化类，提供日历和事件的基本操作
 */
public final class CalStore {

    public static final Companion Companion = new Companion(null);
    /**
     * Writable database shared by the DAOs. It is used directly for transactions and for the bulk
     * UPDATE statements that mark whole accounts or calendars deleted.
     */
    private final Database db;
    /**
     * Session whose DAOs cache loaded entities; the raw SQL updates bypass that cache, so the
     * delete methods clear or detach it afterwards.
     */
    private final DaoSession session;
    private final CalAccountDao accountDao;
    private final CalCalendarDao calendarDao;
    private final CalEventDao eventDao;
    /**
     * Root directory for the event files written by saveEventContent; each event href is resolved
     * below it.
     */
    private final File storeDir;
    private final SharedPreferences prefs;

    /**
     * Current sync version, read by inserts and updates and raised only by nextSyncVersion. That
     * method also saves it under "sync_version", so a new instance resumes from the last value.
     */
    private AtomicLong syncVersion;

    /**
     * storeName names the database, the event file directory and the preferences file, so stores
     * built with different names share none of them.
     */
    public CalStore(Context context, String storeName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(storeName, "storeName");

        StoreOpenHelper openHelper = new StoreOpenHelper(context, storeName);
        Database writableDb = openHelper.getWritableDb();
        Intrinsics.checkNotNullExpressionValue(writableDb, "getWritableDb(...)");
        this.db = writableDb;

        DaoMaster daoMaster = new DaoMaster(this.db);
        session = daoMaster.newSession();

        Intrinsics.checkNotNull(session);

        CalAccountDao accountDao = session.getCalAccountDao();
        Intrinsics.checkNotNullExpressionValue(accountDao, "getCalAccountDao(...)");
        this.accountDao = accountDao;

        CalCalendarDao calendarDao = session.getCalCalendarDao();
        Intrinsics.checkNotNullExpressionValue(calendarDao, "getCalCalendarDao(...)");
        this.calendarDao = calendarDao;

        CalEventDao eventDao = session.getCalEventDao();
        Intrinsics.checkNotNullExpressionValue(eventDao, "getCalEventDao(...)");
        this.eventDao = eventDao;

        this.storeDir = new File(context.getFilesDir(), "caldav_store_" + storeName);
        this.prefs = context.getSharedPreferences("caldav_store_pref_" + storeName, Context.MODE_PRIVATE);

        // A fresh preferences file has no saved value, so the counter starts at 0.
        this.syncVersion = new AtomicLong(prefs.getLong("sync_version", 0L));
    }

    public final DaoSession getSession() {
        return session;
    }

    /**
     * Turns an event href into a path relative to storeDir. An absolute URI with a scheme and host
     * contributes only its path part, for example /cal/work/a.ics, while a relative href is used
     * unchanged.
     */
    private final String hrefToPath(CalEvent calEvent) {
        String path;
        Uri uri = Uri.parse(calEvent.getHref());
        if (uri.isAbsolute()) {
            String uriPath = uri.getPath();
            Intrinsics.checkNotNull(uriPath);
            path = uriPath;
        } else {
            path = calEvent.getHref();
            Intrinsics.checkNotNull(path);
        }
        return path;
    }

    /**
     * Writes the event back through the DAO only when it already has a row id of at least 1;
     * unsaved events are ignored silently. With updateSyncVersion set, the event takes the current
     * counter value before the write.
     */
    public final void updateEvent(CalEvent calEvent, boolean updateSyncVersion) {
        Intrinsics.checkNotNullParameter(calEvent, "event");
        if (calEvent.getId() != null) {
            Number id = calEvent.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            if (id.longValue() >= 1) {
                if (updateSyncVersion) {
                    calEvent.setSyncVersion(syncVersion.get());
                }
                eventDao.update(calEvent);
            }
        }
    }

    /**
     * Delegating entry point where mask bit 2 marks updateSyncVersion as not supplied, in which
     * case it becomes true.
     */
    public static void updateEvent$default(CalStore calStore, CalEvent calEvent, boolean updateSyncVersion, int mask, Object marker) {
        if ((mask & 2) != 0) {
            updateSyncVersion = true;
        }

        calStore.updateEvent(calEvent, updateSyncVersion);
    }

    /**
     * Only a bound, non-deleted account found by account name and server gets the new password;
     * otherwise nothing is written.
     */
    public final void updatePassword(String account, String server, String password) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(server, "server");
        Intrinsics.checkNotNullParameter(password, "password");
        CalAccount calAccount = findAccount(account, server);
        if (calAccount != null) {
            calAccount.setPassword(password);
            updateAccount(calAccount);
        }
    }

    /**
     * Soft-deletes the account and every calendar and event whose AccountId matches it, in one
     * transaction, so a failure leaves none of the three tables changed. Only the children are
     * stamped with the sync version; the account row is not.
     */
    public final void deleteAccount(CalAccount calAccount) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        if (calAccount.getId() == null || calAccount.getId().longValue() < 1) {
            return;
        }
        db.beginTransaction();
        try {
            long version = syncVersion.get();
            db.execSQL("UPDATE CAL_ACCOUNT SET " + CalAccountDao.Properties.Deleted.columnName + "=1 WHERE " + CalAccountDao.Properties.Id.columnName + "=" + calAccount.getId() + ";");
            db.execSQL("UPDATE CAL_CALENDAR SET " + CalCalendarDao.Properties.Deleted.columnName + "=1, " + CalCalendarDao.Properties.SyncVersion.columnName + "=" + version + " WHERE " + CalCalendarDao.Properties.AccountId.columnName + "=" + calAccount.getId() + ";");
            db.execSQL("UPDATE CAL_EVENT SET " + CalEventDao.Properties.Deleted.columnName + "=1, " + CalEventDao.Properties.SyncVersion.columnName + "=" + version + " WHERE " + CalEventDao.Properties.AccountId.columnName + "=" + calAccount.getId() + ";");
            // The UPDATE statements changed rows behind the DAOs, so the session cache is cleared.
            // This stops later loads from returning cached entities that still show Deleted false.
            session.clear();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks the calendar deleted through its DAO, then marks its events deleted in bulk, in one
     * transaction. The events get Modified=0 and ModifyAction=0 (NONE), so unlike deleteEvent they
     * are not reported by listModifiedEvents as pending deletions.
     */
    public final void deleteCalendar(CalCalendar calCalendar) {
        Intrinsics.checkNotNullParameter(calCalendar, "calendar");
        if (calCalendar.getId() == null || calCalendar.getId().longValue() < 1) {
            return;
        }
        db.beginTransaction();
        try {
            long version = syncVersion.get();
            calCalendar.setDeleted(true);
            calCalendar.setSyncVersion(version);
            calendarDao.update(calCalendar);
            db.execSQL("UPDATE CAL_EVENT SET " + CalEventDao.Properties.Deleted.columnName + "=1, " + CalEventDao.Properties.Modified.columnName + "=0, " + CalEventDao.Properties.ModifyAction.columnName + "=0, " + CalEventDao.Properties.SyncVersion.columnName + "=" + version + " WHERE " + CalEventDao.Properties.CalendarId.columnName + "=" + calCalendar.getId() + ";");
            // The bulk update bypassed the event DAO, so its cached entities are detached and no
            // stale copies are returned.
            eventDao.detachAll();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Records a local deletion to be synced: the row stays, flagged deleted and modified with the
     * DELETE code, so listModifiedEvents(account, 1) returns it. The sync version is left as it
     * was. Returns false only when the event's account is missing, unbound or deleted; an event
     * without a row id still returns true, though updateEvent writes nothing for it.
     */
    public final boolean deleteEvent(CalEvent calEvent) {
        Intrinsics.checkNotNullParameter(calEvent, "event");
        if (!hasBoundAccount(calEvent)) {
            return false;
        }
        calEvent.setDeleted(true);
        calEvent.setModified(true);
        calEvent.setModifyAction(ModifyAction.DELETE.getValue());
        updateEvent(calEvent, false);
        return true;
    }

    /**
     * findEventById skips deleted rows, so an id that is unknown or already deleted yields false.
     */
    public final boolean deleteEventById(long id) {
        CalEvent findEventById = findEventById(id);
        if (findEventById != null) {
            return deleteEvent(findEventById);
        }
        return false;
    }

    /**
     * Ignores accounts that have no row id of at least 1.
     */
    public final void updateAccount(CalAccount calAccount) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        if (calAccount.getId() == null || calAccount.getId().longValue() < 1) {
            return;
        }
        accountDao.update(calAccount);
    }

    /**
     * Follows the same rules as updateEvent: rows without an id of at least 1 are skipped, and
     * updateSyncVersion stamps the current counter first.
     */
    public final void updateCalendar(CalCalendar calCalendar, boolean updateSyncVersion) {
        Intrinsics.checkNotNullParameter(calCalendar, "calendar");
        if (calCalendar.getId() == null || calCalendar.getId().longValue() < 1) {
            return;
        }
        if (updateSyncVersion) {
            calCalendar.setSyncVersion(syncVersion.get());
        }
        calendarDao.update(calCalendar);
    }

    /**
     * Returns the first bound, non-deleted account with this account name and server, or null when
     * none matches.
     */
    public final CalAccount findAccount(String account, String server) {
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(server, "server");
        List<CalAccount> list = accountDao.queryBuilder()
                .where(
                        CalAccountDao.Properties.Account.eq(account),
                        CalAccountDao.Properties.Server.eq(server),
                        CalAccountDao.Properties.Bounded.eq(true),
                        CalAccountDao.Properties.Deleted.eq(false)
                )
                .limit(1)
                .list();

        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Resolves the account of a non-deleted event. Returns null when the event is missing or
     * deleted, or when its account is unbound or deleted.
     */
    public final CalAccount findAccountByEvent(long eventId) {
        CalEvent findEventById = findEventById(eventId);
        if (findEventById != null) {
            List<CalAccount> list = accountDao.queryBuilder()
                    .where(
                            CalAccountDao.Properties.Id.eq(findEventById.getAccountId()),
                            CalAccountDao.Properties.Bounded.eq(true),
                            CalAccountDao.Properties.Deleted.eq(false)
                    )
                    .limit(1)
                    .list();
            Intrinsics.checkNotNullExpressionValue(list, "list(...)");
            return (CalAccount) CollectionsKt.firstOrNull(list);
        }
        return null;
    }

    /**
     * Matches on the account's row id and the calendar href, ignoring deleted calendars; returns
     * null when nothing matches.
     */
    public final CalCalendar findCalendar(CalAccount calAccount, CalendarMetadata calendarMetadata) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        Intrinsics.checkNotNullParameter(calendarMetadata, "calendarMetadata");
        List<CalCalendar> list = calendarDao.queryBuilder()
                .where(
                        CalCalendarDao.Properties.AccountId.eq(calAccount.getId()),
                        CalCalendarDao.Properties.Href.eq(calendarMetadata.getHref()),
                        CalCalendarDao.Properties.Deleted.eq(false)
                )
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Delegating entry point where mask bit 8 marks includeDeleted as not supplied, in which case
     * deleted events stay excluded.
     */
    public static CalEvent findEvent$default(CalStore calStore, CalAccount calAccount, CalCalendar calCalendar, EventMetadata eventMetadata, boolean includeDeleted, int mask, Object marker) {
        if ((mask & 8) != 0) {
            includeDeleted = false;
        }

        return calStore.findEvent(calAccount, calCalendar, eventMetadata, includeDeleted);
    }

    /**
     * Looks up an event by account id, calendar id and href. With includeDeleted true, a
     * soft-deleted row with that href can still be found.
     */
    public final CalEvent findEvent(CalAccount calAccount, CalCalendar calCalendar, EventMetadata eventMetadata, boolean includeDeleted) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        Intrinsics.checkNotNullParameter(calCalendar, "calendar");
        Intrinsics.checkNotNullParameter(eventMetadata, "eventMetadata");
        QueryBuilder<CalEvent> queryBuilderHref = eventDao.queryBuilder()
                .where(
                        CalEventDao.Properties.AccountId.eq(calAccount.getId()),
                        CalEventDao.Properties.CalendarId.eq(calCalendar.getId()),
                        CalEventDao.Properties.Href.eq(eventMetadata.getHref())
                );
        if (!includeDeleted) {
            queryBuilderHref.where(CalEventDao.Properties.Deleted.eq(false));
        }
        List<CalEvent> list = queryBuilderHref
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Finds only non-deleted events, so a deleted id returns null just like a missing one.
     */
    public final CalEvent findEventById(long id) {
        List<CalEvent> list = eventDao.queryBuilder()
                .where(
                        CalEventDao.Properties.Id.eq(id),
                        CalEventDao.Properties.Deleted.eq(false)
                )
                .limit(1)
                .list();

        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns the account's non-deleted events that may touch [startMs, endMs], with both bounds
     * inclusive. Example with range 100–200: a one-off event 50–150 matches by its end, 150–300 by
     * its start, and 50–250 by covering the range. A recurring event starting at 300 is excluded,
     * and one starting at 10 is included whatever its end. An account that fails accountExists
     * gives an empty list.
     */
    public final List<CalEvent> queryEventsInRange(CalAccount acc, long startMs, long endMs) {
        Intrinsics.checkNotNullParameter(acc, "account");
        if (!accountExists(acc)) {
            return CollectionsKt.emptyList();
        }
        QueryBuilder<CalEvent> qb = eventDao.queryBuilder();
        WhereCondition cond1 = CalEventDao.Properties.Deleted.eq(false);
        // Non-recurring events starting or ending in the range, recurring events
        // starting before its end, and events covering the whole range
        WhereCondition[] andCond = {
                CalEventDao.Properties.AccountId.eq(acc.getId()),
                qb.or(
                        qb.and(
                                qb.or(
                                        CalEventDao.Properties.Rrule.isNull(),
                                        CalEventDao.Properties.Rrule.eq("")
                                ),
                                qb.or(
                                        qb.and(CalEventDao.Properties.DtStart.ge(startMs), CalEventDao.Properties.DtStart.le(endMs)),
                                        qb.and(CalEventDao.Properties.DtEnd.ge(startMs), CalEventDao.Properties.DtEnd.le(endMs))
                                )
                        ),
                        qb.and(
                                qb.and(
                                        CalEventDao.Properties.Rrule.isNotNull(),
                                        CalEventDao.Properties.Rrule.notEq("")
                                ),
                                CalEventDao.Properties.DtStart.le(endMs)
                        ),
                        qb.and(
                                CalEventDao.Properties.DtStart.le(startMs),
                                CalEventDao.Properties.DtEnd.ge(endMs)
                        )
                )
        };
        // The Deleted condition and the account-and-range conditions are joined with AND.
        qb.where(cond1, andCond);
        List<CalEvent> list = qb.list();
        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * Lists the account's non-deleted calendars by account id; unlike listModifiedCalendars, it
     * does not check that the account is still bound.
     */
    public final List<CalCalendar> listCalendars(CalAccount calAccount) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        List<CalCalendar> list = calendarDao.queryBuilder()
                .where(
                        CalCalendarDao.Properties.AccountId.eq(calAccount.getId()),
                        CalCalendarDao.Properties.Deleted.eq(false)
                )
                .list();

        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * Returns every account with Bounded true and Deleted false.
     */
    public final List<CalAccount> listBoundAccounts() {
        QueryBuilder<CalAccount> queryBuilder = accountDao.queryBuilder()
                .where(
                        CalAccountDao.Properties.Bounded.eq(true),
                        CalAccountDao.Properties.Deleted.eq(false)
                );
        List<CalAccount> list = queryBuilder.build().list();

        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * Returns pending calendar changes of one kind, where modifyAction is a ModifyAction value.
     * There is no Deleted filter, so rows marked deleted are returned when their Modified flag and
     * code match.
     */
    public final List<CalCalendar> listModifiedCalendars(CalAccount calAccount, int modifyAction) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        if (!accountExists(calAccount)) {
            return CollectionsKt.emptyList();
        }
        List<CalCalendar> list = calendarDao.queryBuilder()
                .where(
                        CalCalendarDao.Properties.AccountId.eq(calAccount.getId()),
                        CalCalendarDao.Properties.Modified.eq(true),
                        CalCalendarDao.Properties.ModifyAction.eq(modifyAction)
                )
                .list();

        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * Returns pending event changes with the given ModifyAction code. Deleted rows are included,
     * which is how deletions from deleteEvent reach this list; events deleted with their calendar
     * carry Modified=0 and stay out.
     */
    public final List<CalEvent> listModifiedEvents(CalAccount calAccount, int modifyAction) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        if (!accountExists(calAccount)) {
            return CollectionsKt.emptyList();
        }
        List<CalEvent> list = eventDao.queryBuilder()
                .where(
                        CalEventDao.Properties.AccountId.eq(calAccount.getId()),
                        CalEventDao.Properties.Modified.eq(true),
                        CalEventDao.Properties.ModifyAction.eq(modifyAction)
                )
                .list();

        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * The id is cleared so the database assigns a new row id, which greenDAO sets back on the
     * entity. An account object inserted twice therefore becomes two rows.
     */
    public final void insertAccount(CalAccount calAccount) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        calAccount.setId(null);
        accountDao.insert(calAccount);
    }

    /**
     * Works like insertAccount, and the calendar also takes the current sync version.
     */
    public final void insertCalendar(CalCalendar calCalendar) {
        Intrinsics.checkNotNullParameter(calCalendar, "calendar");
        calCalendar.setId(null);
        calCalendar.setSyncVersion(syncVersion.get());
        calendarDao.insert(calCalendar);
    }

    /**
     * Works like insertCalendar, for events.
     */
    public final void insertEvent(CalEvent calEvent) {
        Intrinsics.checkNotNullParameter(calEvent, "event");
        calEvent.setId(null);
        calEvent.setSyncVersion(syncVersion.get());
        eventDao.insert(calEvent);
    }

    /**
     * True when the account row with the event's AccountId is bound and not deleted.
     */
    public final boolean hasBoundAccount(CalEvent calEvent) {
        Intrinsics.checkNotNullParameter(calEvent, "event");
        QueryBuilder<CalAccount> queryBuilderY = accountDao.queryBuilder()
                .where(
                        CalAccountDao.Properties.Id.eq(calEvent.getAccountId()),
                        CalAccountDao.Properties.Bounded.eq(true),
                        CalAccountDao.Properties.Deleted.eq(false)
                );

        return queryBuilderY.count() > 0;
    }

    /**
     * Matches by account name and server, not by row id, so any bound, non-deleted account with
     * the same name and server satisfies it.
     */
    public final boolean accountExists(CalAccount calAccount) {
        Intrinsics.checkNotNullParameter(calAccount, "account");
        QueryBuilder<CalAccount> queryBuilderAccount = accountDao.queryBuilder()
                .where(
                        CalAccountDao.Properties.Account.eq(calAccount.getAccount()),
                        CalAccountDao.Properties.Server.eq(calAccount.getServer()),
                        CalAccountDao.Properties.Bounded.eq(true),
                        CalAccountDao.Properties.Deleted.eq(false)
                );

        return queryBuilderAccount.count() > 0;
    }

    /**
     * Raises the counter and saves it asynchronously with apply. For example, 5 becomes 6, and
     * later inserts and version-stamping updates use 6.
     */
    public final long nextSyncVersion() {
        long incrementAndGet = syncVersion.incrementAndGet();
        prefs.edit().putLong("sync_version", incrementAndGet).apply();
        return incrementAndGet;
    }

    /**
     * Writes content as UTF-8 to the file for the event's href below storeDir, creating parent
     * directories and replacing any existing file, and returns the absolute path. The canonical
     * path must start with the store directory plus a separator. An href that resolves upward,
     * such as ../other.ics, or to the directory itself therefore raises IOException. Any throwable
     * is rethrown unchecked.
     */
    public final String saveEventContent(CalEvent event, String content) {
        try {
            Intrinsics.checkNotNullParameter(event, "event");
            Intrinsics.checkNotNullParameter(content, "content");
            File eventFile = new File(storeDir, hrefToPath(event));
            String basePath = storeDir.getCanonicalPath();
            if (!eventFile.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IOException("Event path outside store directory: " + event.getHref());
            }
            File parentFile = eventFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(eventFile));
            try {
                Charset charset = Charsets.UTF_8;
                byte[] bytes = content.getBytes(charset);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                out.write(bytes);
                out.flush();
                Unit unit = Unit.INSTANCE;
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(out, error);
                }
            }
            // After a successful write the stream is closed normally, and a close failure
            // propagates.
            CloseableKt.closeFinally(out, null);
            String absolutePath = eventFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            return absolutePath;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holder reached through the static Companion field; it keeps no state.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
