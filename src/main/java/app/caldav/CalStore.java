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

import dp.s_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import mp.d_2;

import oo.g0_2;

import org.greenrobot.greendao.database.Database;

import po.o_2;

import sr.h_2;
import sr.j_2;

import zo.a_2;

/**
 * 一个简单的缓存持久化类，提供日历和事件的基本操作
 */
public final class CalStore {

    public static final Companion Companion = new Companion(null);
    /**
     * Every storeName gets its own database, files directory and prefs file. For example "work"
     * gives caldav_store_work and caldav_store_pref_work.
     */
    private final Database db;
    private final DaoSession session;
    private final CalAccountDao accountDao;
    private final CalCalendarDao calendarDao;
    private final CalEventDao eventDao;
    private final File storeDir;
    private final SharedPreferences prefs;

    /**
     * In-memory sync version, read from "sync_version" (0 if absent). Inserts and stamped updates
     * copy it; only nextSyncVersion advances and stores it.
     */
    private AtomicLong syncVersion;

    public CalStore(Context context, String storeName) {
        s_2.f(context, "context");
        s_2.f(storeName, "storeName");

        StoreOpenHelper openHelper = new StoreOpenHelper(context, storeName);
        Database writableDb = openHelper.getWritableDb();
        s_2.e(writableDb, "getWritableDb(...)");
        this.db = writableDb;

        DaoMaster daoMaster = new DaoMaster(this.db);
        session = daoMaster.newSession();

        s_2.c(session);

        CalAccountDao accountDao = session.getCalAccountDao();
        s_2.e(accountDao, "getCalAccountDao(...)");
        this.accountDao = accountDao;

        CalCalendarDao calendarDao = session.getCalCalendarDao();
        s_2.e(calendarDao, "getCalCalendarDao(...)");
        this.calendarDao = calendarDao;

        CalEventDao eventDao = session.getCalEventDao();
        s_2.e(eventDao, "getCalEventDao(...)");
        this.eventDao = eventDao;

        // The directory is not created here; saveEventContent creates folders as needed.
        this.storeDir = new File(context.getFilesDir(), "caldav_store_" + storeName);
        this.prefs = context.getSharedPreferences("caldav_store_pref_" + storeName, 0);

        this.syncVersion = new AtomicLong(prefs.getLong("sync_version", 0L));
    }

    public final DaoSession getSession() {
        return session;
    }

    private final String hrefToPath(CalEvent calEvent) {
        String path;
        Uri uri = Uri.parse(calEvent.getHref());
        if (uri.isAbsolute()) {
            String path2 = uri.getPath();
            s_2.c(path2);
            path = path2;
        } else {
            path = calEvent.getHref();
            s_2.c(path);
        }
        return path;
    }

    /**
     * Ignored unless the id is 1 or more. Stamping copies the current version and does not advance
     * it.
     */
    public final void updateEvent(CalEvent calEvent, boolean updateSyncVersion) {
        s_2.f(calEvent, "event");
        if (calEvent.getId() != null) {
            Number id = calEvent.getId();
            s_2.e(id, "getId(...)");
            if (id.longValue() >= 1) {
                if (updateSyncVersion) {
                    calEvent.setSyncVersion(syncVersion.get());
                }
                eventDao.update(calEvent);
            }
        }
    }

    /**
     * When mask bit 2 is set, updateSyncVersion was omitted and defaults to true.
     */
    public static void updateEvent$default(CalStore calStore, CalEvent calEvent, boolean updateSyncVersion, int mask, Object marker) {
        if ((mask & 2) != 0) {
            updateSyncVersion = true;
        }

        calStore.updateEvent(calEvent, updateSyncVersion);
    }

    /**
     * Does nothing when no bound, undeleted account matches.
     */
    public final void updatePassword(String account, String server, String password) {
        s_2.f(account, "account");
        s_2.f(server, "server");
        s_2.f(password, "password");
        CalAccount calAccount = findAccount(account, server);
        if (calAccount != null) {
            calAccount.setPassword(password);
            updateAccount(calAccount);
        }
    }

    /**
     * Soft delete. Calendars and events get the current version, but the account row does not. The
     * raw UPDATEs skip the DAO cache, so session.clear() makes later loads reread the rows.
     */
    public final void deleteAccount(CalAccount calAccount) {
        s_2.f(calAccount, "account");
        if (calAccount.getId() == null || calAccount.getId().longValue() < 1) {
            return;
        }
        db.g();
        try {
            long version = syncVersion.get();
            db.i("UPDATE CAL_ACCOUNT SET " + CalAccountDao.Properties.Deleted.e + "=1 WHERE " + CalAccountDao.Properties.Id.e + "=" + calAccount.getId() + ";");
            db.i("UPDATE CAL_CALENDAR SET " + CalCalendarDao.Properties.Deleted.e + "=1, " + CalCalendarDao.Properties.SyncVersion.e + "=" + version + " WHERE " + CalCalendarDao.Properties.AccountId.e + "=" + calAccount.getId() + ";");
            db.i("UPDATE CAL_EVENT SET " + CalEventDao.Properties.Deleted.e + "=1, " + CalEventDao.Properties.SyncVersion.e + "=" + version + " WHERE " + CalEventDao.Properties.AccountId.e + "=" + calAccount.getId() + ";");
            session.clear();
            db.l();
        } finally {
            db.n();
        }
    }

    /**
     * The calendar's events are flagged deleted with Modified=0 and ModifyAction=0, so
     * listModifiedEvents never returns them as separate deletions. detachAll drops cached copies
     * of the old rows.
     */
    public final void deleteCalendar(CalCalendar calCalendar) {
        s_2.f(calCalendar, "calendar");
        if (calCalendar.getId() == null || calCalendar.getId().longValue() < 1) {
            return;
        }
        db.g();
        try {
            long version = syncVersion.get();
            calCalendar.setDeleted(true);
            calCalendar.setSyncVersion(version);
            calendarDao.update(calCalendar);
            db.i("UPDATE CAL_EVENT SET " + CalEventDao.Properties.Deleted.e + "=1, " + CalEventDao.Properties.Modified.e + "=0, " + CalEventDao.Properties.ModifyAction.e + "=0, " + CalEventDao.Properties.SyncVersion.e + "=" + version + " WHERE " + CalEventDao.Properties.CalendarId.e + "=" + calCalendar.getId() + ";");
            eventDao.detachAll();
            db.l();
        } finally {
            db.n();
        }
    }

    /**
     * Returns false when the event's account is not bound or is deleted. Otherwise it queues a
     * DELETE without stamping the version. It still returns true if the id is missing and no row
     * is written.
     */
    public final boolean deleteEvent(CalEvent calEvent) {
        s_2.f(calEvent, "event");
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
     * Deleted events count as absent, so deleting twice returns false the second time.
     */
    public final boolean deleteEventById(long id) {
        CalEvent findEventById = findEventById(id);
        if (findEventById != null) {
            return deleteEvent(findEventById);
        }
        return false;
    }

    public final void updateAccount(CalAccount calAccount) {
        s_2.f(calAccount, "account");
        if (calAccount.getId() == null || calAccount.getId().longValue() < 1) {
            return;
        }
        accountDao.update(calAccount);
    }

    public final void updateCalendar(CalCalendar calCalendar, boolean updateSyncVersion) {
        s_2.f(calCalendar, "calendar");
        if (calCalendar.getId() == null || calCalendar.getId().longValue() < 1) {
            return;
        }
        if (updateSyncVersion) {
            calCalendar.setSyncVersion(syncVersion.get());
        }
        calendarDao.update(calCalendar);
    }

    /**
     * Returns null when no bound, undeleted account has this account and server.
     */
    public final CalAccount findAccount(String account, String server) {
        s_2.f(account, "account");
        s_2.f(server, "server");
        List<CalAccount> list = accountDao.queryBuilder()
                .y(
                        CalAccountDao.Properties.Account.b(account),
                        CalAccountDao.Properties.Server.b(server),
                        CalAccountDao.Properties.Bounded.b(true),
                        CalAccountDao.Properties.Deleted.b(false)
                )
                .p(1)
                .q();

        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns null when the event is missing or already deleted.
     */
    public final CalAccount findAccountByEvent(long eventId) {
        CalEvent findEventById = findEventById(eventId);
        if (findEventById != null) {
            List<CalAccount> list = accountDao.queryBuilder()
                    .y(
                            CalAccountDao.Properties.Id.b(findEventById.getAccountId()),
                            CalAccountDao.Properties.Bounded.b(true),
                            CalAccountDao.Properties.Deleted.b(false)
                    )
                    .p(1)
                    .q();
            s_2.e(list, "list(...)");
            return (CalAccount) o_2.F(list);
        }
        return null;
    }

    /**
     * Matches on account id and calendar href, skipping deleted calendars.
     */
    public final CalCalendar findCalendar(CalAccount calAccount, CalendarMetadata calendarMetadata) {
        s_2.f(calAccount, "account");
        s_2.f(calendarMetadata, "calendarMetadata");
        List<CalCalendar> list = calendarDao.queryBuilder()
                .y(
                        CalCalendarDao.Properties.AccountId.b(calAccount.getId()),
                        CalCalendarDao.Properties.Href.b(calendarMetadata.d()),
                        CalCalendarDao.Properties.Deleted.b(false)
                )
                .p(1)
                .q();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * When mask bit 8 is set, includeDeleted was omitted and defaults to false.
     */
    public static CalEvent findEvent$default(CalStore calStore, CalAccount calAccount, CalCalendar calCalendar, EventMetadata eventMetadata, boolean includeDeleted, int mask, Object marker) {
        if ((mask & 8) != 0) {
            includeDeleted = false;
        }

        return calStore.findEvent(calAccount, calCalendar, eventMetadata, includeDeleted);
    }

    /**
     * includeDeleted lets sync find a row that was soft-deleted under the same href.
     */
    public final CalEvent findEvent(CalAccount calAccount, CalCalendar calCalendar, EventMetadata eventMetadata, boolean includeDeleted) {
        s_2.f(calAccount, "account");
        s_2.f(calCalendar, "calendar");
        s_2.f(eventMetadata, "eventMetadata");
        h_2<CalEvent> queryBuilderHref = eventDao.queryBuilder()
                .y(
                        CalEventDao.Properties.AccountId.b(calAccount.getId()),
                        CalEventDao.Properties.CalendarId.b(calCalendar.getId()),
                        CalEventDao.Properties.Href.b(eventMetadata.c())
                );
        if (!includeDeleted) {
            queryBuilderHref.y(CalEventDao.Properties.Deleted.b(false));
        }
        List<CalEvent> list = queryBuilderHref
                .p(1)
                .q();
        return list.isEmpty() ? null : list.get(0);
    }

    public final CalEvent findEventById(long id) {
        List<CalEvent> list = eventDao.queryBuilder()
                .y(
                        CalEventDao.Properties.Id.b(id),
                        CalEventDao.Properties.Deleted.b(false)
                )
                .p(1)
                .q();

        return list.isEmpty() ? null : list.get(0);
    }

    public final List<CalEvent> queryEventsInRange(CalAccount acc, long startMs, long endMs) {
        s_2.f(acc, "account");
        // The account is checked by account and server, but events are filtered by acc's id.
        if (!accountExists(acc)) {
            return o_2.h();
        }
        h_2<CalEvent> qb = eventDao.queryBuilder();
        j_2 cond1 = CalEventDao.Properties.Deleted.b(false);
        // Non-recurring events starting or ending in the range, recurring events
        // starting before its end, and events covering the whole range
        j_2[] andCond = {
                CalEventDao.Properties.AccountId.b(acc.getId()),
                qb.r(
                        qb.b(
                                qb.r(
                                        CalEventDao.Properties.Rrule.f(),
                                        CalEventDao.Properties.Rrule.b("")
                                ),
                                qb.r(
                                        qb.b(CalEventDao.Properties.DtStart.c(startMs), CalEventDao.Properties.DtStart.g(endMs)),
                                        qb.b(CalEventDao.Properties.DtEnd.c(startMs), CalEventDao.Properties.DtEnd.g(endMs))
                                )
                        ),
                        qb.b(
                                qb.b(
                                        CalEventDao.Properties.Rrule.e(),
                                        CalEventDao.Properties.Rrule.j("")
                                ),
                                CalEventDao.Properties.DtStart.g(endMs)
                        ),
                        qb.b(
                                CalEventDao.Properties.DtStart.g(startMs),
                                CalEventDao.Properties.DtEnd.c(endMs)
                        )
                )
        };
        qb.y(cond1, andCond);
        List<CalEvent> list = qb.q();
        s_2.e(list, "list(...)");
        return list;
    }

    /**
     * Unlike the range and modified queries, this does not check that the account is still bound.
     */
    public final List<CalCalendar> listCalendars(CalAccount calAccount) {
        s_2.f(calAccount, "account");
        List<CalCalendar> list = calendarDao.queryBuilder()
                .y(
                        CalCalendarDao.Properties.AccountId.b(calAccount.getId()),
                        CalCalendarDao.Properties.Deleted.b(false)
                )
                .q();

        s_2.e(list, "list(...)");
        return list;
    }

    public final List<CalAccount> listBoundAccounts() {
        h_2<CalAccount> queryBuilder = accountDao.queryBuilder()
                .y(
                        CalAccountDao.Properties.Bounded.b(true),
                        CalAccountDao.Properties.Deleted.b(false)
                );
        List<CalAccount> list = queryBuilder.e().h();

        s_2.e(list, "list(...)");
        return list;
    }

    public final List<CalCalendar> listModifiedCalendars(CalAccount calAccount, int modifyAction) {
        s_2.f(calAccount, "account");
        if (!accountExists(calAccount)) {
            return o_2.h();
        }
        // Deleted rows are not filtered out, so pending DELETE entries are included.
        List<CalCalendar> list = calendarDao.queryBuilder()
                .y(
                        CalCalendarDao.Properties.AccountId.b(calAccount.getId()),
                        CalCalendarDao.Properties.Modified.b(true),
                        CalCalendarDao.Properties.ModifyAction.b(modifyAction)
                )
                .q();

        s_2.e(list, "list(...)");
        return list;
    }

    public final List<CalEvent> listModifiedEvents(CalAccount calAccount, int modifyAction) {
        s_2.f(calAccount, "account");
        if (!accountExists(calAccount)) {
            return o_2.h();
        }
        // Deleted rows are not filtered out, so events queued by deleteEvent are returned here.
        List<CalEvent> list = eventDao.queryBuilder()
                .y(
                        CalEventDao.Properties.AccountId.b(calAccount.getId()),
                        CalEventDao.Properties.Modified.b(true),
                        CalEventDao.Properties.ModifyAction.b(modifyAction)
                )
                .q();

        s_2.e(list, "list(...)");
        return list;
    }

    /**
     * The id is cleared so the database always assigns a new one, even for a reused object.
     */
    public final void insertAccount(CalAccount calAccount) {
        s_2.f(calAccount, "account");
        calAccount.setId(null);
        accountDao.insert(calAccount);
    }

    public final void insertCalendar(CalCalendar calCalendar) {
        s_2.f(calCalendar, "calendar");
        calCalendar.setId(null);
        // Stamped with the current version, not a new one.
        calCalendar.setSyncVersion(syncVersion.get());
        calendarDao.insert(calCalendar);
    }

    public final void insertEvent(CalEvent calEvent) {
        s_2.f(calEvent, "event");
        calEvent.setId(null);
        calEvent.setSyncVersion(syncVersion.get());
        eventDao.insert(calEvent);
    }

    public final boolean hasBoundAccount(CalEvent calEvent) {
        s_2.f(calEvent, "event");
        h_2<CalAccount> queryBuilderY = accountDao.queryBuilder()
                .y(
                        CalAccountDao.Properties.Id.b(calEvent.getAccountId()),
                        CalAccountDao.Properties.Bounded.b(true),
                        CalAccountDao.Properties.Deleted.b(false)
                );

        return queryBuilderY.l() > 0;
    }

    /**
     * Matches on account and server, not id, so any bound row with the same pair counts.
     */
    public final boolean accountExists(CalAccount calAccount) {
        s_2.f(calAccount, "account");
        h_2<CalAccount> queryBuilderAccount = accountDao.queryBuilder()
                .y(
                        CalAccountDao.Properties.Account.b(calAccount.getAccount()),
                        CalAccountDao.Properties.Server.b(calAccount.getServer()),
                        CalAccountDao.Properties.Bounded.b(true),
                        CalAccountDao.Properties.Deleted.b(false)
                );

        return queryBuilderAccount.l() > 0;
    }

    /**
     * Advances in memory first, then stores it with apply(). For example 5 becomes 6, and 6 is
     * returned and saved.
     */
    public final long nextSyncVersion() {
        long incrementAndGet = syncVersion.incrementAndGet();
        prefs.edit().putLong("sync_version", incrementAndGet).apply();
        return incrementAndGet;
    }

    /**
     * Writes content to storeDir plus the href path, replacing any old file, and returns the
     * absolute path. Checked exceptions pass through undeclared.
     */
    public final String saveEventContent(CalEvent event, String content) {
        try {
            s_2.f(event, "event");
            s_2.f(content, "content");
            File eventFile = new File(storeDir, hrefToPath(event));
            String basePath = storeDir.getCanonicalPath();
            // The separator stops a sibling such as caldav_store_work2 from matching
            // caldav_store_work. It also rejects the store directory itself and "../" escapes.
            if (!eventFile.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IOException("Event path outside store directory: " + event.getHref());
            }
            File parentFile = eventFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(eventFile));
            try {
                Charset charset = d_2.b;
                byte[] bytes = content.getBytes(charset);
                s_2.e(bytes, "getBytes(...)");
                out.write(bytes);
                out.flush();
                g0_2 unit = g0_2.a;
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    a_2.a(out, error);
                }
            }
            a_2.a(out, null);
            String absolutePath = eventFile.getAbsolutePath();
            s_2.e(absolutePath, "getAbsolutePath(...)");
            return absolutePath;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(dp.j_2 marker) {
            this();
        }
    }
}
