/*
 * Keeps a local calendar store in step with CalDAV servers, one account at a time: it binds
 * accounts, pulls calendars and events, and pushes local deletions back. The public calls bind,
 * sync and bindAndSync run their whole job on the calling thread and report through callbacks
 * posted to the main looper. Each account has a state in accountStates, and most remote and store
 * steps go through runIfNotIdle, which proceeds only while that state is BINDING or SYNCING.
 * cancel and unbind stop a job by switching the state to CANCELLING. When the job ends, finishSync
 * or notifyBindResult delivers onCancelled and runs the account's cancel hook, and the finally
 * blocks reset the state to NONE and drop the per-account registrations.
 */
package app.caldav.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.caldav.CalStore;
import app.caldav.ModifyAction;
import app.caldav.ical.CalDavCallback;
import app.caldav.ical.IcalEventParser;
import app.error.AccountBoundException;
import app.error.AccountBusyException;
import app.error.AccountCancellingException;
import app.error.AccountNotBoundException;
import app.error.AccountUnsupportedException;

import caldav.sync.CalDavClient;
import caldav.sync.CalendarMetadata;
import caldav.sync.EventMetadata;
import caldav.sync.EventModifiedMetadata;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.sequences.SequencesKt;

public final class CalSyncManager {
    private final CalStore store;
    private final Handler mainHandler;
    /**
     * Shared by all accounts: it is set when unbind has to wait for a running job and cleared by
     * finishAccount. While it is set, unbind of an idle bound account returns without unbinding or
     * calling back.
     */
    private final AtomicBoolean cancelRequested = new AtomicBoolean(false);
    /**
     * Registered clients. findSynchronizer scans them from the end, so the most recently added
     * client that supports an account wins.
     */
    private final List<CalDavClient> synchronizers = new ArrayList<>();
    /**
     * Event parsers, searched from the end like the clients. The IcalEventParser added by the
     * constructor comes first, so any parser added later takes precedence for the accounts it
     * accepts.
     */
    private final List<CalDavCallback> eventParsers = new ArrayList<>();
    /**
     * Bind callback per account, kept so notifyBindResult can take it out and call onCancelled.
     * The finally blocks of bind and bindAndSyncInRange remove it.
     */
    private final ConcurrentHashMap<CalAccount, SyncCallback> bindCallbacks = new ConcurrentHashMap<>();
    /**
     * Sync callback per account, kept for the cancel branch of finishSync and removed in the
     * finally block of syncInRange.
     */
    private final ConcurrentHashMap<CalAccount, ResultCallback> syncCallbacks = new ConcurrentHashMap<>();
    /**
     * Listeners handed to cancel, grouped per account without duplicates. The group is removed and
     * notified once, when the cancelled job ends.
     */
    private final ConcurrentHashMap<CalAccount, List<AccountListener>> listeners = new ConcurrentHashMap<>();
    /**
     * At most one hook per account, run when a cancelled job finishes. cancel and cancelOrFinish
     * install it; finishSync, notifyBindResult and the error path of syncInRange take it out and
     * call it.
     */
    private final ConcurrentHashMap<CalAccount, AccountListener> cancelListeners = new ConcurrentHashMap<>();
    /**
     * A LinkedHashMap is not thread-safe, so it is read and written only inside the synchronized
     * isBusy, isCancelling and setState. A missing key counts as idle.
     */
    private final Map<CalAccount, SyncState> accountStates = new LinkedHashMap<>();

    /**
     * NONE is idle. BINDING and SYNCING let runIfNotIdle run steps. CANCELLING makes runIfNotIdle
     * return null, so loops stop at their next check.
     */
    private enum SyncState {
        NONE, BINDING, SYNCING, CANCELLING
    }

    /**
     * Runs the task later on the main looper; callbacks posted here keep the order in which they
     * were posted.
     */
    private void postToMain(Function0<Unit> task) {
        mainHandler.post(task::invoke);
    }

    /**
     * Returns the last registered client whose isSupported accepts the account, or null. The
     * public entry points turn null into AccountUnsupportedException.
     */
    private CalDavClient findSynchronizer(CalAccount account) {
        for (int i = synchronizers.size() - 1; i >= 0; i--) {
            CalDavClient s = synchronizers.get(i);
            if (s.isSupported(account)) return s;
        }
        return null;
    }

    /**
     * Same last-first search over the parsers, using shouldSync. Null means events are stored
     * without being parsed.
     */
    private CalDavCallback findEventParser(CalAccount account) {
        for (int i = eventParsers.size() - 1; i >= 0; i--) {
            CalDavCallback p = eventParsers.get(i);
            if (p.shouldSync(account)) return p;
        }
        return null;
    }

    /**
     * Default window in UTC. The clock moves back one year for the start, then forward three years
     * from there, so the end is two years after now.
     */
    private long[] defaultSyncRange() {
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        cal.add(java.util.Calendar.YEAR, -1);
        long start = cal.getTimeInMillis();
        cal.add(java.util.Calendar.YEAR, 3);
        long end = cal.getTimeInMillis();
        return new long[]{start, end};
    }

    /**
     * Turns a millisecond window into CalDAV UTC stamps of year, month, day, 'T', hour, minute,
     * second, 'Z'. A null or one-element array falls back to defaultSyncRange, and every element
     * of a longer array is formatted, not just the first two.
     */
    private List<String> formatTimeRange(long[] timeRange) {
        if (timeRange != null && timeRange.length >= 2) {
            // both bounds -1 means no time range at all
            if (timeRange[0] == -1 && timeRange[1] == -1) {
                return null;
            }
        } else {
            timeRange = defaultSyncRange();
        }
        List<String> tt = new ArrayList<>(timeRange.length);
        for (long t : timeRange) {
            java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
            cal.setTimeInMillis(t);
            // Calendar months start at zero, hence the plus one. For example, a time of 0 ms
            // formats as 19700101T000000Z.
            String formatted = String.format(
                    "%4d%02d%02dT%02d%02d%02dZ",
                    cal.get(java.util.Calendar.YEAR),
                    cal.get(java.util.Calendar.MONTH) + 1,
                    cal.get(java.util.Calendar.DAY_OF_MONTH),
                    cal.get(java.util.Calendar.HOUR_OF_DAY),
                    cal.get(java.util.Calendar.MINUTE),
                    cal.get(java.util.Calendar.SECOND)
            );
            tt.add(formatted);
        }
        return tt;
    }

    /**
     * True when any field the user sees differs. Display name and color are compared null-safely,
     * and order is compared by value.
     */
    private boolean calendarChanged(CalCalendar calendar, CalendarMetadata remote) {
        return !Intrinsics.areEqual(calendar.getDisplayName(), remote.getDisplayName())
                || !Intrinsics.areEqual(calendar.getColor(), remote.getColor())
                || calendar.getOrder() != remote.getOrder();
    }

    /**
     * Local edits win: while the calendar carries the modified flag, its name, color and order are
     * kept, and only ctag and sync token take the server values. needUpdate is passed to
     * store.updateCalendar so it knows whether display fields were overwritten.
     */
    private void updateCalendar(CalCalendar calendar, CalendarMetadata remote) {
        boolean needUpdate = !calendar.getModified() && calendarChanged(calendar, remote);
        if (needUpdate) {
            calendar.setDisplayName(remote.getDisplayName());
            calendar.setColor(remote.getColor());
            calendar.setOrder(remote.getOrder());
        }
        calendar.setCTag(remote.getCTag());
        calendar.setSyncToken(remote.getSyncToken());
        store.updateCalendar(calendar, needUpdate);
    }

    /**
     * Builds an unsaved calendar from server metadata. It has a null id; the server's name, color,
     * order, href, ctag and sync token; its three flags cleared; a zero version; and modify action
     * NONE.
     */
    private CalCalendar newCalendar(CalAccount account, CalendarMetadata remote) {
        return new CalCalendar(
                null,
                account.getId(),
                account.getAccount(),
                remote.getDisplayName(),
                remote.getColor(),
                remote.getOrder(),
                remote.getHref(),
                remote.getCTag(),
                remote.getSyncToken(),
                false,
                false,
                0L,
                false,
                ModifyAction.NONE.getValue()
        );
    }

    /**
     * An empty file path marks content that has not been downloaded yet. applyRemoteEvents fetches
     * any event in that state again, even when its etag matches.
     */
    private CalEvent newEvent(CalAccount account, CalCalendar calendar, EventMetadata remote) {
        CalEvent event = new CalEvent();
        event.setAccountId(account.getId());
        event.setAccountName(account.getAccount());
        event.setCalendarId(calendar.getId());
        event.setHref(remote.getHref());
        event.setETag(remote.getETag());
        event.setFilePath("");
        event.setDeleted(false);
        event.setSyncVersion(0L);
        event.setModified(false);
        event.setModifyAction(ModifyAction.NONE.getValue());
        return event;
    }

    /**
     * Decides which server events need downloading. Unknown hrefs become new events, and existing
     * ones are queued only if the etag differs or no content file was saved. Example: three
     * changes, where one is unknown, one has a new etag and one is unchanged with a saved file,
     * give a queue of two. The queue goes to syncEvents, which calls saveEvent for each downloaded
     * body.
     */
    private void applyRemoteEvents(CalAccount account, CalCalendar calendar, CalDavClient client, List<EventMetadata> changes) {
        List<CalEvent> toSync = new ArrayList<>();
        for (EventMetadata remote : changes) {
            CalEvent event = CalStore.findEvent$default(store, account, calendar, remote, false, 8, null);
            if (event == null) {
                toSync.add(newEvent(account, calendar, remote));
                continue;
            }
            // reload when the etag changed or the content was never stored
            if (!(Intrinsics.areEqual(event.getETag(), remote.getETag()) && !TextUtils.isEmpty(event.getFilePath()))) {
                event.setETag(remote.getETag());
                toSync.add(event);
            }
        }
        // Skipped when a cancel arrived while the queue was being built.
        runIfNotIdle(account, () -> {
            client.syncEvents(account, calendar, toSync, (event, icalContent) -> saveEvent(account, event, icalContent));
            return Unit.INSTANCE;
        });
    }

    /**
     * Writes the body first so the event carries its file path, then parses it. A parse failure
     * returns before the database row is written. Whether the event has an id decides between
     * update and insert.
     */
    private void saveEvent(CalAccount account, CalEvent event, String icalContent) {
        // Each callback from the client checks the state again, so bodies arriving after a cancel
        // are dropped.
        runIfNotIdle(account, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                event.setFilePath(store.saveEventContent(event, icalContent));
                try {
                    parseEvent(account, event, icalContent);
                } catch (Exception e) {
                    // content that cannot be parsed is not stored
                    return Unit.INSTANCE;
                }
                if (event.getId() != null) {
                    CalStore.updateEvent$default(store, event, false, 2, null);
                } else {
                    store.insertEvent(event);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Exceptions from the parser propagate to saveEvent, which then skips writing the event.
     */
    private void parseEvent(CalAccount account, CalEvent event, String icalContent) throws Exception {
        CalDavCallback parser = findEventParser(account);
        if (parser != null) {
            parser.onEventReady(event, icalContent);
        }
    }

    /**
     * Incremental pull for a calendar already loaded once. The client reports changes; removals
     * mark local rows deleted, and the remaining changes are downloaded again.
     */
    private void pullEvents(CalAccount account, CalCalendar calendar, CalDavClient client) {
        ObjectRef<EventModifiedMetadata> modifiedRef = new ObjectRef<>();
        modifiedRef.element = new EventModifiedMetadata("", CollectionsKt.emptyList());
        Boolean fetched = this.runIfNotIdle(
                account, () -> {
                    modifiedRef.element = client.getEventChanges(account, calendar);
                    return Unit.INSTANCE;
                }
        );
        // Null means the account was no longer busy, so nothing was fetched.
        if (fetched == null) return;
        List<EventMetadata> changes = modifiedRef.element.getMetadataList();
        List<EventMetadata> deleted = new ArrayList<>();
        for (EventMetadata e : changes) {
            if (e.isDeleted()) {
                deleted.add(e);
            }
        }
        // Changes that are not removals map to the local event, or to a new one, and take the
        // server etag. They are then dropped if the local copy has pending edits, so those edits
        // are not overwritten. Unlike applyRemoteEvents, every remaining change is downloaded
        // whatever its old etag.
        List<CalEvent> eventList = SequencesKt.toList(
                SequencesKt.filter(
                        SequencesKt.map(
                                SequencesKt.filter(
                                        CollectionsKt.asSequence(changes),
                                        NotFlaggedFilter.INSTANCE),
                                (EventMetadata it) -> {
                                    CalEvent event = store.findEvent(account, calendar, it, true);
                                    if (event == null) {
                                        event = newEvent(account, calendar, it);
                                    }
                                    event.setETag(it.getETag());
                                    return event;
                                }),
                        UnmodifiedEventFilter.INSTANCE)
        );
        // Each removal first checks again for a cancel. The local row is then marked deleted, and
        // any pending local change on it is discarded.
        for (EventMetadata e : deleted) {
            Boolean result = this.runIfNotIdle(account, null);
            if (result == null) {
                return;
            }
            CalEvent event = store.findEvent(account, calendar, e, true);
            // A removal for an event never stored locally needs no work.
            if (event == null) continue;
            event.setModified(false);
            event.setModifyAction(ModifyAction.NONE.getValue());
            event.setDeleted(true);
            result = this.runIfNotIdle(
                    account, () -> {
                        CalStore.updateEvent$default(store, event, false, 2, null);
                        return Unit.INSTANCE;
                    }
            );
            if (result == null) {
                return;
            }
        }

        // Downloads start only after every removal has been applied.
        this.runIfNotIdle(
                account, () -> {
                    client.syncEvents(
                            account, calendar, eventList, (event, icalContent) -> saveEvent(account, event, icalContent)
                    );
                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * Full first load for calendars found only on the server. Each calendar checks again for a
     * cancel, and one that already exists and is loaded is skipped.
     */
    private void syncCalendars(CalAccount account, CalDavClient client, List<CalendarMetadata> calendars, long[] timeRange) {
        for (CalendarMetadata remote : calendars) {
            Boolean synced = this.runIfNotIdle(account, null);
            if (synced == null) return;
            ObjectRef<CalCalendar> calRef = new ObjectRef<>();
            calRef.element = store.findCalendar(account, remote);
            boolean exists = calRef.element != null;
            if (!exists) {
                calRef.element = newCalendar(account, remote);
            }
            if (exists && calRef.element.isEventLoaded()) {
                continue;
            }
            // The server sync token is held back. A new calendar is inserted with an empty token
            // and gets this one only after its events are loaded, so an interrupted load leaves
            // neither a token nor the loaded flag.
            String syncToken = calRef.element.getSyncToken();
            if (!exists) {
                runIfNotIdle(account, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        calRef.element.setSyncToken("");
                        store.insertCalendar(calRef.element);
                        return Unit.INSTANCE;
                    }
                });
            }
            syncCalendar(account, calRef.element, client, timeRange);
            runIfNotIdle(account, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    calRef.element.setSyncToken(syncToken);
                    calRef.element.setEventLoaded(true);
                    store.updateCalendar(calRef.element, true);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Calendars are matched by href alone. Returns true when any calendar was added, deleted or
     * had a different ctag or an unfinished first load; event-only changes are not counted. A
     * cancel seen while fetching the list, deleting or updating returns false.
     */
    private boolean syncAccount(CalAccount account, CalDavClient client, long[] timeRange) {
        ObjectRef<List<CalendarMetadata>> remoteListRef = new ObjectRef<>();
        remoteListRef.element = CollectionsKt.emptyList();
        Boolean calendarsFetched = this.runIfNotIdle(
                account, () -> {
                    remoteListRef.element = client.getCalendars(account);
                    return Unit.INSTANCE;
                }
        );
        // Null means a cancel came before the list arrived, so nothing local is touched.
        if (calendarsFetched == null) return false;
        List<CalCalendar> locals = store.listCalendars(account);
        // local calendars not fully loaded or whose remote copy has a different ctag
        List<CalCalendar> toUpdate = SequencesKt.toList(
                SequencesKt.filter(
                        CollectionsKt.asSequence(locals),
                        calendar -> {
                            for (CalendarMetadata remote : remoteListRef.element) {
                                if (Intrinsics.areEqual(calendar.getHref(), remote.getHref())
                                        && (!calendar.isEventLoaded() || !Intrinsics.areEqual(calendar.getCTag(), remote.getCTag()))) {
                                    return true;
                                }
                            }
                            return false;
                        })
        );
        // Local calendars whose href the server no longer lists.
        List<CalCalendar> toDelete = new ArrayList<>();
        for (CalCalendar local : locals) {
            boolean found = false;
            for (CalendarMetadata remote : remoteListRef.element) {
                if (Intrinsics.areEqual(local.getHref(), remote.getHref())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                toDelete.add(local);
            }
        }
        // Server calendars with no matching local href; they get a full load in syncCalendars.
        List<CalendarMetadata> toAdd = new ArrayList<>();
        for (CalendarMetadata remote : remoteListRef.element) {
            boolean found = false;
            for (CalCalendar local : locals) {
                if (Intrinsics.areEqual(local.getHref(), remote.getHref())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                toAdd.add(remote);
            }
        }
        // Deletions run first, then updates, then additions. Each step checks again for a cancel
        // and returns false if one came.
        for (CalCalendar e : toDelete) {
            Boolean dropped = this.runIfNotIdle(
                    account, () -> {
                        store.deleteCalendar(e);
                        return Unit.INSTANCE;
                    }
            );
            if (dropped == null) return false;
        }
        for (CalCalendar calendar : toUpdate) {
            Boolean synced = this.runIfNotIdle(
                    account, () -> {
                        // A calendar never fully loaded gets a full load over the time range; a
                        // loaded one gets only its incremental changes.
                        if (!calendar.isEventLoaded()) {
                            syncCalendar(account, calendar, client, timeRange);
                        } else {
                            pullEvents(account, calendar, client);
                        }
                        // After a cancel during the load, the loaded flag and ctag stay unchanged,
                        // so the next sync picks the calendar up again.
                        if (!isBusy(account)) return Unit.INSTANCE;
                        CalendarMetadata updatedRemote = null;
                        for (CalendarMetadata m : remoteListRef.element) {
                            if (Intrinsics.areEqual(calendar.getHref(), m.getHref())) {
                                updatedRemote = m;
                                break;
                            }
                        }
                        // Cannot be null, because toUpdate holds only calendars whose href matched
                        // a server entry.
                        Intrinsics.checkNotNull(updatedRemote);
                        calendar.setEventLoaded(true);
                        updateCalendar(calendar, updatedRemote);
                        return Unit.INSTANCE;
                    }
            );
            if (synced == null) return false;
        }
        // Example: with local A and B, server B and C, and B loaded with the same ctag, A is
        // deleted, C is added, B is left alone, and the result is true. The result counts planned
        // additions even if a cancel cuts syncCalendars short.
        syncCalendars(account, client, toAdd, timeRange);
        return !toUpdate.isEmpty() || !toDelete.isEmpty() || !toAdd.isEmpty();
    }

    /**
     * Pushes calendars deleted locally to the server. The pending flag is cleared only when the
     * client reports success, so failed deletions keep it.
     */
    private void deleteCalendars(CalAccount account, CalDavClient client) {
        List<CalCalendar> trash = store.listModifiedCalendars(account, ModifyAction.DELETE.getValue());
        for (CalCalendar x : trash) {
            Boolean deleted = this.runIfNotIdle(
                    account, () -> {
                        if (client.deleteCalendar(account, x)) {
                            x.setModified(false);
                            x.setModifyAction(ModifyAction.NONE.getValue());
                            store.updateCalendar(x, false);
                        }
                        return Unit.INSTANCE;
                    }
            );
            if (deleted == null) return;
        }
    }

    /**
     * Same for events deleted locally; deleteRemote runs this after the calendars.
     */
    private void deleteEvents(CalAccount account, CalDavClient client) {
        List<CalEvent> trash = store.listModifiedEvents(account, ModifyAction.DELETE.getValue());
        for (CalEvent x : trash) {
            Boolean removed = this.runIfNotIdle(
                    account, () -> {
                        if (client.deleteEvent(account, x)) {
                            x.setModified(false);
                            x.setModifyAction(ModifyAction.NONE.getValue());
                            store.updateEvent(x, false);
                        }
                        return Unit.INSTANCE;
                    }
            );
            if (removed == null) return;
        }
    }

    private void deleteRemote(CalAccount account, CalDavClient client) {
        deleteCalendars(account, client);
        deleteEvents(account, client);
    }

    /**
     * Runs the action only while the account is binding or syncing.
     * Returns null once the account is idle or being cancelled, so callers stop.
     */
    private Boolean runIfNotIdle(CalAccount account, Function0<Unit> action) {
        if (this.isBusy(account)) {
            // A null action turns the call into a plain cancel check, which is how the loops use
            // it.
            if (action != null) action.invoke();
            return Boolean.TRUE;
        }
        return null;
    }

    /**
     * Marks the account SYNCING before anything else, since runIfNotIdle refuses work in any other
     * state. Returns the change flag from syncAccount, which stays false if nothing ran. Local
     * deletions are pushed only after the pull.
     */
    private boolean beginSync(CalAccount account, CalDavClient client, long[] timeRange, ResultCallback callback) {
        setState(account, SyncState.SYNCING);
        if (callback != null) {
            // Kept so that a cancel ending in finishSync can report onCancelled.
            syncCallbacks.put(account, callback);
        }
        if (callback != null) {
            postToMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    callback.onStart(account);
                    return Unit.INSTANCE;
                }
            });
        }
        final BooleanRef refTrue = new BooleanRef();
        runIfNotIdle(account, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                refTrue.element = syncAccount(account, client, timeRange);
                deleteRemote(account, client);
                return Unit.INSTANCE;
            }
        });
        return refTrue.element;
    }

    /**
     * On a cancel, the sync callback and the cancel hook are taken out. onCancelled goes to the
     * main looper, the hook runs right away on this thread, and lastSyncTime keeps its old value.
     * Otherwise the start time is saved on the account, and onSuccess gets the change flag and the
     * version taken by syncInRange.
     */
    private void finishSync(CalAccount account, long lastSyncTime, boolean changed, long version, ResultCallback callback) {
        if (isCancelling(account)) {
            final ResultCallback cb = syncCallbacks.remove(account);
            final AccountListener l = cancelListeners.remove(account);
            postToMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (cb != null) {
                        cb.onCancelled(account);
                    }
                    return Unit.INSTANCE;
                }
            });
            if (l != null) l.onCancelled(account);
            return;
        }
        account.setLastSyncTime(lastSyncTime);
        store.updateAccount(account);
        postToMain(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (callback != null) {
                    callback.onSuccess(account, changed, version, store);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * An idle account is unbound at once. A busy one gets a hook that first runs any hook already
     * installed and then finishAccount, so the unbind happens when the running job reports its
     * cancel.
     */
    private void cancelOrFinish(CalAccount account, CompletionCallback callback) {
        if (!isBusy(account)) {
            this.finishAccount(account, callback);
        } else {
            cancelRequested.set(true);
            AccountListener prev = cancelListeners.containsKey(account) ? cancelListeners.get(account) : null;
            cancelListeners.put(account, it -> finishCancelledSync(prev, this, account, callback, it));
            setState(account, SyncState.CANCELLING);
        }
    }

    /**
     * Takes a new sync version before deleting the account, then clears the shared wait flag and
     * posts onUnbound.
     */
    private void finishAccount(CalAccount account, CompletionCallback callback) {
        store.nextSyncVersion();
        store.deleteAccount(account);
        cancelRequested.set(false);
        if (callback != null) {
            postToMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    callback.onUnbound(account);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Body of the hook built by cancelOrFinish. The earlier hook receives the account passed by
     * the finishing job, and then the unbind completes.
     */
    static void finishCancelledSync(AccountListener listener, CalSyncManager mgr, CalAccount account, CompletionCallback callback, CalAccount cancelledAccount) {
        if (listener != null) listener.onCancelled(cancelledAccount);
        mgr.finishAccount(account, callback);
    }

    /**
     * Posts one onCancelled per listener to the main looper. A null group, meaning no listener was
     * registered, does nothing.
     */
    private synchronized void notifyListeners(CalAccount account, List<? extends AccountListener> list) {
        if (list != null) {
            this.postToMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    for (AccountListener l : list) {
                        l.onCancelled(account);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * A null listener is ignored, and a listener already in the account's group is not added
     * twice.
     */
    private synchronized void addListener(CalAccount account, AccountListener listener) {
        if (listener == null) return;
        List<AccountListener> group = listeners.get(account);
        if (group == null) {
            listeners.put(account, CollectionsKt.mutableListOf(listener));
        } else if (!group.contains(listener)) {
            group.add(listener);
        }
    }

    /**
     * Marks the account BINDING, registers and announces the callback, then asks the client for
     * the value stored as principal and for the calendar home. The account is flagged bound and
     * inserted only when both steps ran, so a cancel in between leaves no account inserted.
     */
    private void beginBind(CalAccount account, CalDavClient client, SyncCallback callback) {
        setState(account, SyncState.BINDING);
        if (callback != null) {
            bindCallbacks.put(account, callback);
        }
        if (callback != null) {
            postToMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    callback.onStart(account);
                    return Unit.INSTANCE;
                }
            });
        }
        final CalDavClient finalClient = client;
        Boolean result = runIfNotIdle(account, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                account.setPrincipal(finalClient.getCtag(account));
                return Unit.INSTANCE;
            }
        });
        if (result != null) {
            Boolean result2 = runIfNotIdle(account, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    account.setCalendarHome(finalClient.fetchCalendarHome(account));
                    return Unit.INSTANCE;
                }
            });
            if (result2 != null) {
                account.setBounded(true);
                store.insertAccount(account);
            }
        }
    }

    /**
     * Without a cancel, onSuccess goes to the main looper with the version taken by the caller.
     * After a cancel, the account inserted by beginBind is deleted again, onCancelled is posted,
     * and the cancel hook runs on this thread.
     */
    private void notifyBindResult(CalAccount account, long version, SyncCallback callback) {
        if (!isCancelling(account)) {
            postToMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (callback != null) {
                        callback.onSuccess(account, version, store);
                    }
                    return Unit.INSTANCE;
                }
            });
        } else {
            store.deleteAccount(account);
            final SyncCallback cb = bindCallbacks.remove(account);
            final AccountListener l = cancelListeners.remove(account);
            postToMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (cb != null) {
                        cb.onCancelled(account);
                    }
                    return Unit.INSTANCE;
                }
            });
            if (l != null) {
                l.onCancelled(account);
            }
        }
    }

    /** The local store of the bound accounts' calendars and events. */
    public CalStore getCalStore() {
        return store;
    }

    /**
     * Only BINDING and SYNCING count. A cancelling account is not busy, so runIfNotIdle stops for
     * it.
     */
    public synchronized boolean isBusy(CalAccount account) {
        return accountStates.containsKey(account)
                && (accountStates.get(account) == SyncState.BINDING
                || accountStates.get(account) == SyncState.SYNCING);
    }

    public synchronized boolean isCancelling(CalAccount account) {
        return accountStates.containsKey(account) && accountStates.get(account) == SyncState.CANCELLING;
    }

    /**
     * Bound means the store holds the account, which beginBind inserts and finishAccount deletes.
     */
    public boolean isBound(CalAccount account) {
        return store.accountExists(account);
    }

    /**
     * Shares the manager lock with isBusy and isCancelling.
     */
    private synchronized void setState(CalAccount account, SyncState state) {
        accountStates.put(account, state);
    }

    /**
     * The built-in iCalendar parser is registered first, so it has the lowest priority.
     */
    public CalSyncManager(Context ctx, String dbName) {
        store = new CalStore(ctx, dbName);
        mainHandler = new Handler(Looper.getMainLooper());
        addEventParser(new IcalEventParser());
    }

    /**
     * Duplicates are ignored, and later parsers are searched first.
     */
    public void addEventParser(CalDavCallback eventCallback) {
        if (!eventParsers.contains(eventCallback)) {
            eventParsers.add(eventCallback);
        }
    }

    public CalStore getStore() {
        return store;
    }

    /** The store under the name the detail, binding and cleanup callers use. */
    public CalStore getCacheInstance() {
        return store;
    }

    /**
     * A null range makes formatTimeRange use the default window.
     */
    public void sync(CalAccount account, ResultCallback callback) {
        syncInRange(account, null, callback);
    }

    /**
     * Checks run in the order not bound, unsupported, busy, cancelling. Each rejection is posted
     * to the main looper and nothing else happens. The sync itself runs on the calling thread, and
     * the method returns only when the sync has finished.
     */
    public void syncInRange(CalAccount account, long[] timeRange, ResultCallback callback) {
        if (!isBound(account)) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountNotBoundException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        CalDavClient client = findSynchronizer(account);
        if (client == null) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountUnsupportedException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        if (isBusy(account)) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountBusyException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        if (isCancelling(account)) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountCancellingException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        // The version and start time are taken before any work, so lastSyncTime records when this
        // sync began.
        long version = store.nextSyncVersion();
        long now = System.currentTimeMillis();
        try {
            finishSync(account, now, beginSync(account, client, timeRange, callback), version, callback);
        } catch (Exception e) {
            final AccountListener l = cancelListeners.remove(account);
            setState(account, SyncState.NONE);
            if (callback != null) {
                postToMain(() -> {
                    callback.onError(account, e);
                    return Unit.INSTANCE;
                });
            }
            if (l != null) l.onCancelled(account);
        } finally {
            syncCallbacks.remove(account);
            setState(account, SyncState.NONE);
            listeners.remove(account);
            cancelListeners.remove(account);
        }
    }

    /**
     * A not-bound account gets onUnbound straight away on the calling thread, not posted. While an
     * unbind of any account is waiting for a job, unbinding an idle account returns without a
     * callback.
     */
    public void unbind(CalAccount account, CompletionCallback callback) {
        if (!isBound(account)) {
            if (callback != null) {
                callback.onUnbound(account);
            }
            return;
        }
        if (isBusy(account)) {
            cancelOrFinish(account, callback);
            return;
        }
        if (cancelRequested.get()) {
            return;
        }
        finishAccount(account, callback);
    }

    /**
     * Checks run in the order unsupported, already bound, busy, cancelling, and each rejection
     * goes through the main looper. The bind runs on the calling thread. On an exception, any
     * inserted account is deleted and onError is posted.
     */
    public void bind(CalAccount account, SyncCallback callback) {
        CalDavClient client = findSynchronizer(account);
        if (client == null) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountUnsupportedException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        if (isBound(account)) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountBoundException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        if (isBusy(account)) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountBusyException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        if (isCancelling(account)) {
            postToMain(() -> {
                if (callback != null) {
                    callback.onRejected(account, new AccountCancellingException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        long version = store.nextSyncVersion();
        try {
            beginBind(account, client, callback);
            notifyBindResult(account, version, callback);
        } catch (Exception e) {
            setState(account, SyncState.NONE);
            store.deleteAccount(account);
            if (callback != null) {
                postToMain(() -> {
                    callback.onError(account, e);
                    return Unit.INSTANCE;
                });
            }
            e.printStackTrace();
        } finally {
            bindCallbacks.remove(account);
            setState(account, SyncState.NONE);
            listeners.remove(account);
            cancelListeners.remove(account);
        }
    }

    public void bindAndSync(CalAccount account, SyncCallback bindCallback, ResultCallback syncCallback) {
        bindAndSyncInRange(account, null, bindCallback, syncCallback);
    }

    /**
     * Checks for unsupported, already bound and busy. After a bind that was not cancelled, the
     * bind callback and the state are cleared so that the busy check in syncInRange passes. A
     * cancelled bind skips the sync.
     */
    public void bindAndSyncInRange(CalAccount account, long[] timeRange, SyncCallback bindCallback, ResultCallback syncCallback) {
        CalDavClient client = findSynchronizer(account);
        if (client == null) {
            postToMain(() -> {
                if (bindCallback != null) {
                    bindCallback.onRejected(account, new AccountUnsupportedException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        if (isBound(account)) {
            postToMain(() -> {
                if (bindCallback != null) {
                    bindCallback.onRejected(account, new AccountBoundException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        if (isBusy(account)) {
            postToMain(() -> {
                if (bindCallback != null) {
                    bindCallback.onRejected(account, new AccountBusyException());
                }
                return Unit.INSTANCE;
            });
            return;
        }
        long version = store.nextSyncVersion();
        try {
            beginBind(account, client, bindCallback);
            notifyBindResult(account, version, bindCallback);
            if (!isCancelling(account)) {
                bindCallbacks.remove(account);
                setState(account, SyncState.NONE);
                syncInRange(account, timeRange, syncCallback);
            }
        } catch (Exception e) {
            // Errors from binding delete any inserted account and go to the bind callback.
            setState(account, SyncState.NONE);
            store.deleteAccount(account);
            if (bindCallback != null) {
                postToMain(() -> {
                    bindCallback.onError(account, e);
                    return Unit.INSTANCE;
                });
            }
            e.printStackTrace();
        } finally {
            bindCallbacks.remove(account);
            setState(account, SyncState.NONE);
            listeners.remove(account);
            cancelListeners.remove(account);
        }
    }

    /**
     * Returns false, without keeping the listener, when the account is not binding or syncing.
     * Otherwise the listener joins the account's group and the state becomes CANCELLING. The hook
     * installed here posts the whole group when the job ends.
     */
    public boolean cancel(CalAccount account, AccountListener listener) {
        if (!isBusy(account)) {
            return false;
        }
        addListener(account, listener);
        if (isCancelling(account)) {
            return true;
        }
        // Replaces any hook already installed for the account.
        cancelListeners.put(account, it -> notifyListeners(account, listeners.remove(account)));
        setState(account, SyncState.CANCELLING);
        return true;
    }

    /**
     * Collects clients without duplicates, in the order they were added. build copies them into a
     * new manager, where the last one added is tried first.
     */
    public static final class Builder {
        private final List<CalDavClient> synchronizers;
        private final Context context;
        private final String storeName;

        public Builder(Context ctx, String store) {
            this.synchronizers = new ArrayList<>();
            this.context = ctx;
            this.storeName = store;
        }

        public Builder synchronizer(CalDavClient cli) {
            if (!synchronizers.contains(cli)) {
                synchronizers.add(cli);
            }
            return this;
        }

        public CalSyncManager build() {
            CalSyncManager manager = new CalSyncManager(context, storeName);
            manager.synchronizers.addAll(synchronizers);
            return manager;
        }
    }

    /**
     * Told when a cancelled bind or sync has stopped.
     */
    public interface AccountListener {
        void onCancelled(CalAccount account);
    }

    /**
     * Told when unbind has removed an account.
     */
    public interface CompletionCallback {
        void onUnbound(CalAccount account);
    }

    /**
     * Outcome of a bind. onSuccess gets the sync version taken before binding began.
     */
    public interface SyncCallback {
        void onStart(CalAccount account);
        void onCancelled(CalAccount account);
        void onSuccess(CalAccount account, long syncVersion, CalStore store);
        void onError(CalAccount account, Exception error);
        void onRejected(CalAccount account, Exception error);
    }

    /**
     * Outcome of a sync. changed is the calendar-level change flag from syncAccount.
     */
    public interface ResultCallback {
        void onError(CalAccount account, Exception error);
        void onRejected(CalAccount account, Exception error);
        void onStart(CalAccount account);
        void onSuccess(CalAccount account, boolean changed, long syncVersion, CalStore store);
        void onCancelled(CalAccount account);
    }

    /**
     * Full load of one calendar. It asks the client for event metadata inside the formatted
     * window, or with a null window when both bounds are -1, then downloads through
     * applyRemoteEvents.
     */
    private void syncCalendar(CalAccount account, CalCalendar calendar, CalDavClient syncTask, long[] timeRange) {
        runIfNotIdle(
                account, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        applyRemoteEvents(account, calendar, syncTask,
                                syncTask.getEventMetadata(account, calendar, formatTimeRange(timeRange)));
                        return Unit.INSTANCE;
                    }
                });
    }
}
