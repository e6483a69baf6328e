/*
 * Subscribes to, refreshes and cancels remote iCalendar feeds, keeping each feed as a calendar row
 * and its VEVENTs as event rows. bind inserts the calendar, downloads the feed with OkHttp and
 * imports it. sync downloads and imports again a calendar that is already stored. cancel either
 * unsubscribes an idle calendar at once or flags a running task CANCELLING, and the task stops at
 * its next check (runIfBusy before parsing and before each event, then unbindCalendar or
 * finishSync) and runs the cancel hook left for it. Work runs on the calling thread and blocks on
 * the network, while every SyncListener and SyncCallback call is posted to the main looper.
 */
package app.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.UserSession;
import app.calendar.subscribe.SubscribeIcsCalendarStore;
import app.dao2.DaoSession2;
import app.error.CodedException;
import calendar.CalendarDates;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendarEvent;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarEventDao;
import error.AppException;
import error.AlreadyBoundException;
import error.SyncBusyException;
import error.UnsupportedFormatException;
import error.VoiceResponse;

import net.fortuna.ical4j.data.ParserException;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Parameter;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fortuna.ical4j.model.component.VEvent;

import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.Description;

import kotlin.text.StringsKt;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class IcsSyncManager {

    /**
     * Supplies both DAOs, plus the database used for the transactions in saveEvents and
     * deleteLocalEvents and for the raw UPDATE in markEventsDeleted.
     */
    private final DaoSession2 daoSession;
    private final OkHttpClient okHttpClient;
    private final SubscribeIcsCalendarStore subscribeChecker;
    /**
     * Bound to the main looper in the constructor, so posted listener calls run on the main thread
     * whatever thread called bind, sync or cancel.
     */
    private final Handler mainHandler;
    private final SubscribeIcsCalendarDao subscribeIcsCalendarDao;
    private final SubscribeIcsCalendarEventDao subscribeIcsCalendarEventDao;
    /**
     * Per-calendar SyncState. It is a plain LinkedHashMap, so it is read and written only through
     * the synchronized isBusy, isCancelling and setState. Entries are never removed, only reset to
     * NONE by the finally blocks of bind and sync.
     */
    private final Map<SubscribeIcsCalendar, SyncState> calendarStates = new LinkedHashMap<>();
    /**
     * Listener of the bind in progress. unbindCalendar takes it out to send onBindCancelled, and
     * the finally blocks of bind and sync clear it.
     */
    private final ConcurrentHashMap<SubscribeIcsCalendar, SyncListener> bindTasks = new ConcurrentHashMap<>();
    /**
     * Callback of the sync in progress, read back by finishSync to deliver onSyncCancelled.
     */
    private final ConcurrentHashMap<SubscribeIcsCalendar, SyncCallback> syncTasks = new ConcurrentHashMap<>();
    /**
     * Callbacks gathered by cancelListener while a task runs. The hook that cancelListener
     * installs takes the list out and posts each entry, and the finally blocks drop any list still
     * left.
     */
    private final ConcurrentHashMap<SubscribeIcsCalendar, List<CancelHook>> pendingCancelHooks = new ConcurrentHashMap<>();
    /**
     * One flag for the whole manager, not per calendar: cancelOrSync sets it and stopSync clears
     * it. While it is set, cancel on a calendar that is not busy returns without doing anything.
     */
    private final AtomicBoolean cancelRequested = new AtomicBoolean(false);
    /**
     * Holds the hook that a running bind or sync calls when it finds the calendar CANCELLING. The
     * finally blocks of bind and sync remove it, and run it if it is still there.
     */
    private ConcurrentHashMap<SubscribeIcsCalendar, CancelHook> cancelHooks = new ConcurrentHashMap<>();

    public IcsSyncManager(@NonNull OkHttpClient okHttpClient, @NonNull DaoSession2 daoSession) {
        this.okHttpClient = okHttpClient;
        this.daoSession = daoSession;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.subscribeIcsCalendarDao = daoSession.getSubscribeIcsCalendarDao();
        subscribeIcsCalendarEventDao = daoSession.getSubscribeIcsCalendarEventDao();
        subscribeChecker = new SubscribeIcsCalendarStore(subscribeIcsCalendarDao);
    }

    private void postToMain(final Runnable task) {
        mainHandler.post(() -> {
            task.run();
        });
    }

    /**
     * BINDING and SYNCING count as busy. NONE, CANCELLING or no entry at all do not, which is how
     * runIfBusy and the cancel paths tell a live task from one that is stopping.
     */
    private synchronized boolean isBusy(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        return calendarStates.containsKey(subscribeIcsCalendar) &&
                (calendarStates.get(subscribeIcsCalendar) == SyncState.BINDING
                || calendarStates.get(subscribeIcsCalendar) == SyncState.SYNCING);
    }

    private synchronized boolean isCancelling(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        return calendarStates.containsKey(subscribeIcsCalendar) &&
                calendarStates.get(subscribeIcsCalendar) == SyncState.CANCELLING;
    }

    /**
     * Overwrites any earlier state. NONE is the idle value, and a calendar with no entry is
     * treated the same way.
     */
    private synchronized void setState(@NonNull SubscribeIcsCalendar subscribeIcsCalendar, SyncState state) {
        calendarStates.put(subscribeIcsCalendar, state);
    }

    /**
     * The user id is set only here, from the current session, so an updated row keeps the user id
     * it was inserted with. Every other field comes from fillEvent.
     */
    private SubscribeIcsCalendarEvent createEvent(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                                                  @NonNull VEvent component) {
        SubscribeIcsCalendarEvent event = new SubscribeIcsCalendarEvent();
        event.setUserId(UserSession.getUserIdLong());
        fillEvent(subscribeIcsCalendar, event, component);
        return event;
    }

    /**
     * Copies one VEVENT into an entity and gives each missing property a default instead of null.
     * Summary becomes Unknown, end becomes 0, location, description, RRULE and UID become empty,
     * and a start without TZID takes the device's default zone ID. Clearing deleted is what lets
     * an event still present in the feed survive markEventsDeleted in saveEvents.
     */
    private void fillEvent(@NonNull final SubscribeIcsCalendar subscribeIcsCalendar,
                           @NonNull final SubscribeIcsCalendarEvent event,
                           @NonNull VEvent component) {
        String summary = component.getSummary() != null ? component.getSummary().getValue() : null;
        event.setSummary(summary == null ? "Unknown" : summary);

        final boolean isDayEvent = CalendarDates.isValidDailyEvent(component);
        event.setAllDay(isDayEvent);
        // Start is required. If getStartDate() is null, this throws and aborts the whole import.
        event.setDtStart(component.getStartDate().getDate().getTime());
        final DtEnd endDate = component.getEndDate();
        // Example: an event with only DTSTART stores dtEnd 0, and for an all-day event that 0 is
        // the end passed on to computeRange.
        event.setDtEnd(endDate == null || endDate.getDate() == null ? 0 : endDate.getDate().getTime());
        final Location location = component.getLocation();
        event.setLocation(location == null || location.getValue() == null ? "" : location.getValue());
        final Description description = component.getDescription();
        event.setDescription(description == null || description.getValue() == null ? "" : description.getValue());

        Parameter timeZoneIdProperty = component.getStartDate().getParameter("TZID");
        event.setTimezone(timeZoneIdProperty == null || timeZoneIdProperty.getValue() == null
                ? TimeZone.getDefault().getID() : timeZoneIdProperty.getValue());

        RRule recurProperty = (RRule) component.getProperty("RRULE");
        // The rule text is stored as it stands, for example FREQ=WEEKLY;BYDAY=MO, and no
        // occurrences are expanded here.
        event.setRrule(recurProperty == null || recurProperty.getValue() == null ? "" : recurProperty.getValue());

        event.setDeleted(false);
        // calendarUrl ties each event to its calendar. markEventsDeleted and findEvent both select
        // rows by it.
        event.setCalendarUrl(subscribeIcsCalendar.getUrl());
        final Uid uidProperty = (Uid) component.getProperty("UID");
        event.setUid(uidProperty == null || uidProperty.getValue() == null ? "" : uidProperty.getValue());

        if (event.getAllDay()) {
            // 全天事件, 由 computeRange 重新计算开始时间、结束时间和时区
            final kotlin.jvm.functions.Function3<Long, Long, String, Unit> adapter = (start, end, timezone) -> {
                event.setDtStart(start);
                event.setDtEnd(end);
                event.setTimezone(timezone);
                return Unit.INSTANCE;
            };
            // computeRange receives the millisecond start and end just set and reports new values
            // through the adapter, which overwrites start, end and timezone on this same entity.
            CalendarDates.computeRange(event.getDtStart(), event.getDtEnd(), adapter);
        }
    }

    /**
     * Used only as a retry after the first parse fails. Every line is passed through StringsKt.trim and
     * ended with "\r\n", so the result always ends with CRLF. Empty input gives "".
     */
    private String normalizeIcsText(String icsText) {
        // readLines splits on LF, CR or CRLF, so input with any of these line endings comes out
        // with CRLF.
        try (final var reader = new StringReader(icsText)) {
            final var icsTextBuilder = new StringBuilder();
            for (final String line : (Iterable<String>) kotlin.io.TextStreamsKt.readLines(reader)) {
                // Example: the line "SUMMARY:Team sync " followed by LF becomes "SUMMARY:Team
                // sync" followed by CRLF.
                icsTextBuilder.append(StringsKt.trim(line).toString()).append("\r\n");
            }
            return icsTextBuilder.toString();
        }
    }

    /**
     * Parses the raw text first, and retries once with normalized text only when ParserException is
     * thrown. Any other error, or a second failure, propagates. sneakyThrow rethrows checked
     * exceptions unwrapped, so callers see the original type.
     */
    private void parseIcs(@NonNull final SubscribeIcsCalendar subscribeIcsCalendar, @NonNull final String icsText) {
        try {
            final var builder = new net.fortuna.ical4j.data.CalendarBuilder();
            Calendar calendar;
            try {
                calendar = builder.build(new StringReader(icsText));
            } catch (final ParserException firstError) {
                // The first error is dropped. If this second parse also fails, its exception is
                // the one the caller sees.
                calendar = builder.build(new StringReader(normalizeIcsText(icsText)));
            }
            // Only VEVENT components are stored. Other components in the feed are not imported.
            ComponentList events = calendar.getComponents("VEVENT");
            // A null component list becomes a NullPointerException, which propagates like any
            // other failure.
            saveEvents(subscribeIcsCalendar, Objects.requireNonNull(events));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * First every event stored under this calendar's URL is marked deleted. Then each VEVENT is
     * inserted or updated by UID, so events that left the feed stay deleted. If the calendar stops
     * being busy, the loop returns early and setTransactionSuccessful() is skipped.
     * endTransaction() in finally still runs on every path.
     */
    private void saveEvents(@NonNull final SubscribeIcsCalendar subscribeIcsCalendar,
                            @NonNull final List<? extends VEvent> events) {
        // The deletion marks and the upserts share one transaction, so they are committed together
        // only if the loop reaches setTransactionSuccessful.
        daoSession.getDatabase().beginTransaction();
        try {
            markEventsDeleted(subscribeIcsCalendar);
            for (VEvent component : events) {
                // Checked before every event. Once a cancel sets CANCELLING, runIfBusy returns
                // null and the remaining events are not touched.
                Boolean resolved = runIfBusy(subscribeIcsCalendar, () -> {
                    // A VEVENT whose UID is missing or has a null value throws here, and the
                    // exception escapes before setTransactionSuccessful.
                    final String uid = component.getUid().getValue();
                    Objects.requireNonNull(uid);
                    final SubscribeIcsCalendarEvent subscribeIcsCalendarEvent = findEvent(subscribeIcsCalendar, uid);
                    // Example: a UID already stored for this user and URL updates that row, and
                    // fillEvent clears its deleted flag. A UID not seen before inserts a new row.
                    if (subscribeIcsCalendarEvent == null) {
                        final SubscribeIcsCalendarEvent event = createEvent(subscribeIcsCalendar, component);
                        getEventDao().insert(event);
                    } else {
                        fillEvent(subscribeIcsCalendar, subscribeIcsCalendarEvent, component);
                        getEventDao().update(subscribeIcsCalendarEvent);
                    }
                    return Unit.INSTANCE;
                });
                if (resolved == null) {
                    return;
                }
            }
            daoSession.getDatabase().setTransactionSuccessful();
            subscribeIcsCalendarEventDao.detachAll();
        } finally {
            daoSession.getDatabase().endTransaction();
        }
    }

    /**
     * Whether a calendar counts as subscribed is decided by existsByUrl in
     * SubscribeIcsCalendarStore, built on the same calendar DAO.
     */
    public final boolean isSubscribed(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        return subscribeChecker.existsByUrl(subscribeIcsCalendar);
    }

    /**
     * Same flow with no listener. Failures are still caught, and the calendar is still
     * soft-deleted when the bind fails.
     */
    public final void bind(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        bind(subscribeIcsCalendar, null);
    }

    /**
     * Guards are checked in order: already subscribed gives AlreadyBoundException, busy gives
     * SyncBusyException, cancelling gives VoiceResponse. Any exception during the bind marks the
     * calendar and its events deleted, then posts onBindFailed. On every path, finally resets the
     * state to NONE, drops this calendar's listener and hook entries, and runs a hook still left.
     */
    public final void bind(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                           SyncListener syncListener) {
        // Each guard posts its error and returns before the try block, so a rejected bind skips
        // the finally block and leaves the running task's state, listener and hooks alone.
        if (isSubscribed(subscribeIcsCalendar)) {
            Runnable task = () -> {
                if (syncListener != null) {
                    syncListener.onBindError(subscribeIcsCalendar, new AlreadyBoundException());
                }
            };
            postToMain(task);
            return;
        }
        if (isBusy(subscribeIcsCalendar)) {
            Runnable task = () -> {
                if (syncListener != null) {
                    syncListener.onBindError(subscribeIcsCalendar, new SyncBusyException());
                }
            };
            postToMain(task);
            return;
        }
        if (isCancelling(subscribeIcsCalendar)) {
            Runnable task = () -> {
                if (syncListener != null) {
                    syncListener.onBindError(subscribeIcsCalendar, new VoiceResponse());
                }
            };
            postToMain(task);
            return;
        }
        try {
            try {
                if (syncListener != null) {
                    // Registered before bindCalendar, so unbindCalendar can find the listener if a
                    // cancel arrives during the download.
                    bindTasks.put(subscribeIcsCalendar, syncListener);
                }
                bindCalendar(subscribeIcsCalendar, syncListener);
                // Reached only when bindCalendar returned normally, including when it returned
                // early because the state was no longer BINDING.
                unbindCalendar(subscribeIcsCalendar, syncListener);
            } catch (Exception e) {
                // deleteLocalEvents soft-deletes the row that bindCalendar already inserted, along
                // with any events imported under its URL.
                setState(subscribeIcsCalendar, SyncState.NONE);
                deleteLocalEvents(subscribeIcsCalendar);
                if (syncListener != null) {
                    Runnable task = () -> {
                        syncListener.onBindFailed(subscribeIcsCalendar, e);
                    };
                    postToMain(task);
                }
                e.printStackTrace();
            }
        } finally {
            // Runs after both a failed and a finished bind. A hook still present here was not
            // taken by unbindCalendar, so it runs now, and a hook installed by cancel ends in
            // stopSync.
            bindTasks.remove(subscribeIcsCalendar);
            syncTasks.remove(subscribeIcsCalendar);
            setState(subscribeIcsCalendar, SyncState.NONE);
            CancelHook leftCancelHook = cancelHooks.remove(subscribeIcsCalendar);
            if (leftCancelHook != null) {
                leftCancelHook.onCancelled(subscribeIcsCalendar);
            }
            pendingCancelHooks.remove(subscribeIcsCalendar);
        }
    }

    /**
     * Order matters: the BINDING state and the calendar row are written before the download, so a
     * cancel and the failure path in bind both find a row to flag deleted. onBindDone is posted
     * right after the insert, before the feed is fetched.
     */
    private void bindCalendar(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                              SyncListener syncListener)
            throws UnsupportedFormatException, CodedException, IOException {
        setState(subscribeIcsCalendar, SyncState.BINDING);
        subscribeIcsCalendarDao.insert(subscribeIcsCalendar);
        Runnable task = () -> {
            if (syncListener != null) {
                syncListener.onBindDone(subscribeIcsCalendar);
            }
        };
        postToMain(task);
        Request request = new Request.Builder().url(subscribeIcsCalendar.getUrl()).get().build();
        // execute() blocks the calling thread until the server answers or the call fails with an
        // IOException.
        Response response = okHttpClient.newCall(request).execute();
        // A response that fails isSuccessful() becomes a CodedException, and a missing or empty
        // body becomes an UnsupportedFormatException. bind reports both through onBindFailed.
        if (!response.isSuccessful()) {
            response.close();
            throw new CodedException(response.code(), response.message());
        } else {
            ResponseBody body = response.body();
            // string() reads the whole body into memory and closes it.
            final String icsText = body == null ? null : body.string();
            if (TextUtils.isEmpty(icsText)) {
                throw new UnsupportedFormatException();
            } else {
                // Parsing runs only while the state is still BINDING. After a cancel it is
                // skipped, and bind moves on to unbindCalendar, which sees CANCELLING.
                Boolean resolved = runIfBusy(subscribeIcsCalendar, () -> {
                    parseIcs(subscribeIcsCalendar, Objects.requireNonNull(icsText));
                    return Unit.INSTANCE;
                });
                if (resolved == null) {
                    return;
                }
            }
        }
    }

    private SubscribeIcsCalendarDao getCalendarDao() {
        return subscribeIcsCalendarDao;
    }

    private SubscribeIcsCalendarEventDao getEventDao() {
        return subscribeIcsCalendarEventDao;
    }

    /**
     * Called after an import that completed or was skipped. If a cancel arrived, it flags the
     * calendar and its events deleted, posts onBindCancelled to the listener from bindTasks, and
     * runs the cancel hook directly on this thread. Otherwise it stamps lastSyncTime and posts
     * onBindStarted.
     */
    private void unbindCalendar(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                                @Nullable SyncListener syncListener) {
        if (isCancelling(subscribeIcsCalendar)) {
            subscribeIcsCalendar.setDeleted(true);
            subscribeIcsCalendarDao.update(subscribeIcsCalendar);
            deleteLocalEvents(subscribeIcsCalendar);
            SyncListener listener = bindTasks.remove(subscribeIcsCalendar);
            // The hook is removed before it is called, so bind's finally block does not run it a
            // second time.
            CancelHook cancelHook = cancelHooks.remove(subscribeIcsCalendar);
            Runnable task = () -> {
                if (listener != null) {
                    listener.onBindCancelled(subscribeIcsCalendar);
                }
            };
            postToMain(task);
            if (cancelHook != null) {
                cancelHook.onCancelled(subscribeIcsCalendar);
            }
            return;
        }
        subscribeIcsCalendar.setLastSyncTime(System.currentTimeMillis());
        subscribeIcsCalendarDao.update(subscribeIcsCalendar);
        Runnable task = () -> {
            if (syncListener != null) {
                syncListener.onBindStarted(subscribeIcsCalendar);
            }
        };
        postToMain(task);
    }

    /**
     * Returns Boolean rather than boolean so that null can mean skipped: true when the state was
     * BINDING or SYNCING and rhs ran, null otherwise. Example: after cancelOrSync sets CANCELLING,
     * isBusy is false, rhs is not invoked and null is returned. The state is checked once, before
     * rhs, so a cancel during rhs is seen only by later checks.
     */
    private Boolean runIfBusy(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                              final kotlin.jvm.functions.Function0<Unit> rhs) {
        if (isBusy(subscribeIcsCalendar)) {
            if (rhs != null) {
                rhs.invoke();
            }
            return true;
        }
        return null;
    }

    public final void sync(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        sync(subscribeIcsCalendar, null);
    }

    /**
     * Uses the same guards as bind, but the calendar must already be subscribed. Failures are
     * posted through onSyncError, and unlike bind's failure path nothing is flagged deleted.
     */
    public final void sync(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                           SyncCallback callback) {
        if (!isSubscribed(subscribeIcsCalendar)) {
            Runnable task = () -> {
                if (callback != null) {
                    callback.onSyncAborted(subscribeIcsCalendar, new AppException());
                }
            };
            postToMain(task);
            return;
        }
        if (isBusy(subscribeIcsCalendar)) {
            Runnable task = () -> {
                if (callback != null) {
                    callback.onSyncAborted(subscribeIcsCalendar, new SyncBusyException());
                }
            };
            postToMain(task);
            return;
        }
        if (isCancelling(subscribeIcsCalendar)) {
            Runnable task = () -> {
                if (callback != null) {
                    callback.onSyncAborted(subscribeIcsCalendar, new VoiceResponse());
                }
            };
            postToMain(task);
            return;
        }
        try {
            if (callback != null) {
                // Stored so that finishSync can deliver onSyncCancelled to this callback.
                syncTasks.put(subscribeIcsCalendar, callback);
            }
            syncCalendar(subscribeIcsCalendar, callback);
            finishSync(subscribeIcsCalendar, callback);
        } catch (Exception e) {
            // The calendar and its events keep whatever the last committed import left.
            setState(subscribeIcsCalendar, SyncState.NONE);
            if (callback != null) {
                Runnable task = () -> {
                    callback.onSyncError(subscribeIcsCalendar, e);
                };
                postToMain(task);
            }
        } finally {
            // Same cleanup as bind's finally block, so a hook left by a cancel that came after the
            // last check still runs.
            bindTasks.remove(subscribeIcsCalendar);
            syncTasks.remove(subscribeIcsCalendar);
            setState(subscribeIcsCalendar, SyncState.NONE);
            CancelHook leftCancelHook = cancelHooks.remove(subscribeIcsCalendar);
            if (leftCancelHook != null) {
                leftCancelHook.onCancelled(subscribeIcsCalendar);
            }
            pendingCancelHooks.remove(subscribeIcsCalendar);
        }
    }

    /**
     * An HTTP failure or an empty body is thrown here, so sync reports it through onSyncError and
     * does not call finishSync.
     */
    private void syncCalendar(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                              SyncCallback callback)
            throws UnsupportedFormatException, CodedException, IOException {
        setState(subscribeIcsCalendar, SyncState.SYNCING);
        Runnable task = () -> {
            if (callback != null) {
                callback.onSyncStarted(subscribeIcsCalendar);
            }
        };
        postToMain(task);
        Request request = new Request.Builder().url(subscribeIcsCalendar.getUrl()).get().build();
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new CodedException(response.code(), response.message());
        } else {
            ResponseBody body = response.body();
            final String icsText = body == null ? null : body.string();
            if (TextUtils.isEmpty(icsText)) {
                throw new UnsupportedFormatException();
            } else {
                kotlin.jvm.functions.Function0<Unit> parseTask = () -> {
                    parseIcs(subscribeIcsCalendar, Objects.requireNonNull(icsText));
                    // lastSyncTime is written here only when parseIcs returned normally.
                    // finishSync writes it again unless the sync was cancelled.
                    subscribeIcsCalendar.setLastSyncTime(System.currentTimeMillis());
                    getCalendarDao().update(subscribeIcsCalendar);
                    return Unit.INSTANCE;
                };
                // The result is ignored. A cancel before parsing just skips the import, and
                // finishSync then handles the CANCELLING state.
                runIfBusy(subscribeIcsCalendar, parseTask);
            }
        }
    }

    /**
     * On cancel it only notifies the callback and runs the hook. Unlike unbindCalendar it flags
     * nothing deleted itself; that happens only if the hook calls stopSync, as the one installed
     * by cancel does.
     */
    private void finishSync(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                            SyncCallback callback) {
        if (isCancelling(subscribeIcsCalendar)) {
            SyncCallback task = syncTasks.remove(subscribeIcsCalendar);
            CancelHook cancelHook = cancelHooks.remove(subscribeIcsCalendar);
            Runnable notifyTask = () -> {
                if (task != null) {
                    task.onSyncCancelled(subscribeIcsCalendar);
                }
            };
            postToMain(notifyTask);
            if (cancelHook != null) {
                cancelHook.onCancelled(subscribeIcsCalendar);
            }
            return;
        }
        subscribeIcsCalendar.setLastSyncTime(System.currentTimeMillis());
        subscribeIcsCalendarDao.update(subscribeIcsCalendar);
        Runnable task = () -> {
            if (callback != null) {
                callback.onSyncDone(subscribeIcsCalendar);
            }
        };
        postToMain(task);
    }

    /**
     * This is a soft delete. The calendar and its events are flagged deleted, and the rows stay.
     * Both updates run between beginTransaction() and setTransactionSuccessful(), and
     * endTransaction() runs in finally.
     */
    private void deleteLocalEvents(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        daoSession.getDatabase().beginTransaction();
        try {
            subscribeIcsCalendar.setDeleted(true);
            subscribeIcsCalendarDao.update(subscribeIcsCalendar);
            // markEventsDeleted runs inside this outer transaction, so the calendar flag and the
            // event flags commit together.
            markEventsDeleted(subscribeIcsCalendar);
            daoSession.getDatabase().setTransactionSuccessful();
        } finally {
            daoSession.getDatabase().endTransaction();
        }
    }

    public final void cancel(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        cancel(subscribeIcsCalendar, null);
    }

    /**
     * Does nothing for a calendar that isn't subscribed. A busy calendar is only flagged, and the
     * running task finishes the teardown at its next check. An idle one is unsubscribed at once by
     * stopSync on the calling thread.
     */
    public final void cancel(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                             SyncCancelListener syncListener) {
        if (!isSubscribed(subscribeIcsCalendar)) {
            return;
        }
        if (isBusy(subscribeIcsCalendar)) {
            cancelOrSync(subscribeIcsCalendar, syncListener);
        } else {
            // While an earlier cancel still waits on a running task, cancelRequested stays set,
            // and cancels on idle calendars are ignored, whatever the calendar.
            if (cancelRequested.get()) {
                return;
            }
            stopSync(subscribeIcsCalendar, syncListener);
        }
    }

    private void cancelOrSync(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                              @Nullable SyncCancelListener listener) {
        // Checked again because the task may have finished since cancel's own check. The calendar
        // is then idle and is torn down directly.
        if (!isBusy(subscribeIcsCalendar)) {
            stopSync(subscribeIcsCalendar, listener);
            return;
        }
        cancelRequested.set(true);
        CancelHook lastCancelHook = cancelHooks.contains(subscribeIcsCalendar) ? cancelHooks.get(subscribeIcsCalendar) : null;
        // The hook is stored before the state becomes CANCELLING, so a task that sees CANCELLING
        // finds it in cancelHooks.
        cancelHooks.put(subscribeIcsCalendar, new SubscribeCalendarCallback(lastCancelHook, this,
                subscribeIcsCalendar, listener));
        setState(subscribeIcsCalendar, SyncState.CANCELLING);
    }

    /**
     * Runs the wrapped hook with the calendar it was given, then unsubscribes the captured
     * calendar through stopSync, which also clears cancelRequested.
     */
    private static void cancelThenStop(CancelHook cancelHook, IcsSyncManager icsSyncManager,
                                       SubscribeIcsCalendar subscribeIcsCalendar,
                                       SyncCancelListener syncCancelListener,
                                       SubscribeIcsCalendar it) {
        if (cancelHook != null) {
            cancelHook.onCancelled(it);
        }
        icsSyncManager.stopSync(subscribeIcsCalendar, syncCancelListener);
    }

    /**
     * The CancelHook installed by cancelOrSync. It carries the listener from that cancel call and
     * defers to cancelThenStop.
     */
    private static class SubscribeCalendarCallback implements CancelHook {

        private final CancelHook lastCancelHook;
        private final SyncCancelListener syncCancelListener;
        private final IcsSyncManager icsSyncManager;
        private final SubscribeIcsCalendar subscribeIcsCalendar;

        public SubscribeCalendarCallback(CancelHook lastCancelHook,
                                         IcsSyncManager icsSyncManager,
                                         SubscribeIcsCalendar subscribeIcsCalendar,
                                         SyncCancelListener syncCancelListener) {
            this.lastCancelHook = lastCancelHook;
            this.syncCancelListener = syncCancelListener;
            this.icsSyncManager = icsSyncManager;
            this.subscribeIcsCalendar = subscribeIcsCalendar;
        }

        @Override
        public void onCancelled(@NonNull SubscribeIcsCalendar cancelledCalendar) {
            cancelThenStop(lastCancelHook, icsSyncManager, subscribeIcsCalendar,
                    syncCancelListener, cancelledCalendar);
        }
    }

    /**
     * Soft-deletes the calendar and its events, and clears cancelRequested so that later cancel
     * calls are accepted again.
     */
    private void stopSync(final SubscribeIcsCalendar subscribeIcsCalendar,
                          final SyncCancelListener syncCancelListener) {
        deleteLocalEvents(subscribeIcsCalendar);
        cancelRequested.set(false);
        if (syncCancelListener != null) {
            Runnable task = () -> {
                // SyncCancelListener 没有可调用的回调方法
            };
            postToMain(task);
        }
    }

    /**
     * Matches on user id, calendar URL and UID, and limit(1) keeps one row. If there are
     * duplicates, only the first is updated. Returns null when nothing matches.
     */
    private SubscribeIcsCalendarEvent findEvent(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                                                @NonNull String uid) {
        List<SubscribeIcsCalendarEvent> list = subscribeIcsCalendarEventDao.queryBuilder()
                .where(SubscribeIcsCalendarEventDao.Properties.UserId.eq(UserSession.getUserIdLong()),
                        SubscribeIcsCalendarEventDao.Properties.CalendarUrl.eq(subscribeIcsCalendar.getUrl())
                        , SubscribeIcsCalendarEventDao.Properties.Uid.eq(uid))
                .limit(1)
                .list();
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Raw SQL over every event row with this calendar's URL, whatever the user id, unlike
     * findEvent, which also filters on the user id. Example: URL feed"x gives WHERE on the URL
     * column equal to "feed""x". A null URL is concatenated as the text null.
     */
    private void markEventsDeleted(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        // 双引号在 SQL 字符串中需要转义
        final String url = subscribeIcsCalendar.getUrl();
        final String escapedUrl = url == null ? null : url.replace("\"", "\"\"");
        final String updateEventSql = "UPDATE " + "SUBSCRIBE_ICS_CALENDAR_EVENT" +
                " SET " + SubscribeIcsCalendarEventDao.Properties.Deleted.columnName + "=1" +
                " WHERE " + SubscribeIcsCalendarEventDao.Properties.CalendarUrl.columnName +
                "=\"" + escapedUrl + "\";";
        daoSession.getDatabase().execSQL(updateEventSql);
        // The rows were changed by raw SQL rather than through the DAO, so the entities the DAO
        // still holds no longer match the table.
        subscribeIcsCalendarEventDao.detachAll();
    }

    public final void cancelListener(@NonNull SubscribeIcsCalendar subscribeIcsCalendar) {
        cancelListener(subscribeIcsCalendar, null);
    }

    /**
     * Registers cancelCallback to be told when the running task stops, and acts only while the
     * state is BINDING or SYNCING. The hook it installs replaces any hook already in cancelHooks
     * and only posts the pending callbacks. It never calls stopSync, so after a sync cancelled
     * this way nothing is flagged deleted.
     */
    public final void cancelListener(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                                     final CancelHook cancelCallback) {
        if (!isBusy(subscribeIcsCalendar)) {
            return;
        }
        addCancelHook(subscribeIcsCalendar, cancelCallback);
        if (isCancelling(subscribeIcsCalendar)) {
            return;
        }
        // When the hook runs, it takes the pending list out of the map, so later cancelListener
        // calls start a new list.
        cancelHooks.put(subscribeIcsCalendar, cancelledCalendar -> notifyCancelHooks(subscribeIcsCalendar,
                pendingCancelHooks.remove(subscribeIcsCalendar)));
        setState(subscribeIcsCalendar, SyncState.CANCELLING);
    }

    /**
     * Null callbacks and duplicates are ignored. The list created by CollectionsKt.mutableListOf must accept add(),
     * because later calls append to it.
     */
    private synchronized void addCancelHook(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                                            final CancelHook cancelCallback) {
        if (cancelCallback == null) {
            return;
        }
        // The method is synchronized, so two callers cannot both see no list and each put a new
        // one.
        List<CancelHook> listenerList = pendingCancelHooks.get(subscribeIcsCalendar);
        if (listenerList == null) {
            pendingCancelHooks.put(subscribeIcsCalendar, CollectionsKt.mutableListOf(new CancelHook[]{cancelCallback}));
            return;
        }
        if (listenerList.contains(cancelCallback)) {
            return;
        }
        listenerList.add(cancelCallback);
    }

    /**
     * The callbacks run on the main thread in the order they were registered, after the worker
     * thread has moved on.
     */
    private synchronized void notifyCancelHooks(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                                                final List<CancelHook> cancelCallbackList) {
        if (cancelCallbackList == null) {
            return;
        }
        Runnable task = () -> {
            for (CancelHook callback : cancelCallbackList) {
                callback.onCancelled(subscribeIcsCalendar);
            }
        };
        postToMain(task);
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased at runtime, so a
     * checked exception such as IOException passes through unwrapped without a throws clause. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lifecycle per calendar: NONE becomes BINDING or SYNCING when a task starts, then CANCELLING
     * when a cancel call flags it, and the task's finally block sets NONE again.
     */
    private enum SyncState {
        NONE, BINDING, SYNCING, CANCELLING
    }


    /**
     * onBindError reports a rejection before any work starts, and onBindFailed a failure during
     * it. onBindDone is posted after the row insert, and onBindStarted after an import that was
     * not cancelled.
     */
    public interface SyncListener {
        void onBindStarted(@NonNull SubscribeIcsCalendar subscribeIcsCalendar);

        void onBindDone(@NonNull SubscribeIcsCalendar subscribeIcsCalendar);

        void onBindFailed(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                          @NonNull Exception exception);

        void onBindCancelled(@NonNull SubscribeIcsCalendar subscribeIcsCalendar);

        void onBindError(@NonNull SubscribeIcsCalendar subscribeIcsCalendar, @NonNull Exception ee);

    }


    public interface SyncCancelListener {
    }

    /**
     * onSyncAborted covers rejections before any work starts (not subscribed, busy, cancelling),
     * and onSyncError covers failures during the download or import.
     */
    public interface SyncCallback {
        void onSyncStarted(@NonNull SubscribeIcsCalendar subscribeIcsCalendar);

        void onSyncDone(@NonNull SubscribeIcsCalendar subscribeIcsCalendar);

        void onSyncCancelled(@NonNull SubscribeIcsCalendar subscribeIcsCalendar);

        void onSyncError(@NonNull SubscribeIcsCalendar subscribeIcsCalendar, @NonNull Exception ee);

        void onSyncAborted(@NonNull SubscribeIcsCalendar subscribeIcsCalendar,
                           @NonNull Exception exception);
    }

    /**
     * Called when a running task reaches a cancel check, or from a finally block if no check took
     * it. Calls made by unbindCalendar, finishSync and the finally blocks run on the thread
     * running bind or sync, not on the main thread.
     */
    public interface CancelHook {
        void onCancelled(@NonNull SubscribeIcsCalendar subscribeIcsCalendar);
    }
}
