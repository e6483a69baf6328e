/*
 * Removes local CalDAV accounts and ICS calendar subscriptions that no longer appear in the app's
 * bind-account and subscribe-calendar settings. Each pass collects the local entries that have no
 * match in the setting and cancels each one through the matching sync manager. It then calls
 * adjustLocalSetting, posts through EventPoster.poster and, if anything was removed, posts a
 * RefreshEvent. The subscription pass needs initSubscribeHelper to have run first, or it throws.
 * The Async variants run the same passes on the RxJava io scheduler, and both passes are
 * synchronized on the single INSTANCE.
 */
package app.calendar.subscription;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;

import app.prefs2.AppPreferences;
import app.event2.EventPoster;
import app.schedule.event.RefreshEvent;
import app.calendar.subscribe.SubscribeIcsCalendarStore;
import app.subscribe.IcsSyncManager;
import app.caldav.sync.CalSyncManager;
import app.caldav.CalStore;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.SingleEmitter;

import java.util.ArrayList;

public final class SubscriptionCleaner {
    /**
     * Static, so every use of INSTANCE shares it; it stays null until initSubscribeHelper runs.
     */
    private static SubscribeIcsCalendarStore subscribeHelper;
    public static final SubscriptionCleaner INSTANCE = new SubscriptionCleaner();

    private SubscriptionCleaner() {
    }

    /**
     * Body of the Single built by removeUnboundAccountsAsync: takes the CalSyncManager from the
     * application, runs the account pass, then signals success with TRUE; an exception thrown here
     * reaches the Single as an error instead of the success value.
     */
    private static final void removeUnboundAccountsTask$lambda$2(SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        SubscriptionCleaner cleaner = INSTANCE;
        CalSyncManager calDAVClient = WMApplication.getInstance().getCalDavProvider();
        Intrinsics.checkNotNullExpressionValue(calDAVClient, "getCalDavProvider(...)");
        cleaner.removeUnboundAccounts(calDAVClient);
        emitter.onSuccess(Boolean.TRUE);
    }

    /**
     * Body of the Single built by removeUnboundSubscriptionsAsync; it emits TRUE only after the
     * subscription pass returns.
     */
    private static final void removeUnboundSubscriptionsTask$lambda$4(SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        INSTANCE.removeUnboundSubscriptions();
        emitter.onSuccess(Boolean.TRUE);
    }

    /**
     * Must run before removeUnboundSubscriptions, and each call replaces the shared store.
     */
    public final void initSubscribeHelper(SubscribeIcsCalendarDao subscribeIcsCalendarDao) {
        Intrinsics.checkNotNullParameter(subscribeIcsCalendarDao, "subscribeIcsCalendarDao");
        subscribeHelper = new SubscribeIcsCalendarStore(subscribeIcsCalendarDao);
    }

    // Drops local CalDAV accounts that no longer appear in the bind account setting.
    public final synchronized void removeUnboundAccounts(CalSyncManager calDAVClient) {
        Intrinsics.checkNotNullParameter(calDAVClient, "calDAVClient");
        CalStore calStore = calDAVClient.getStore();
        BindAccountSetting bindAccountSetting = AppPreferences.INSTANCE.getBindAccountSetting();
        ArrayList<CalAccount> unboundAccounts = new ArrayList<>();
        // An account counts as bound only when both its account name and its server equal those of
        // one bind entry; Intrinsics.areEqual treats two nulls as equal. For example, the same
        // user on a different server is collected as unbound.
        for (CalAccount calAccount : calStore.listBoundAccounts()) {
            boolean found = false;
            for (BindAccount bindAccount : bindAccountSetting.getBindAccounts()) {
                if (Intrinsics.areEqual(bindAccount.getAccount(), calAccount.getAccount())
                        && Intrinsics.areEqual(bindAccount.getServer(), calAccount.getServer())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                unboundAccounts.add(calAccount);
            }
        }
        // Cancels run only after the whole scan, one per collected account, each with null as the
        // second argument.
        for (CalAccount calAccount : unboundAccounts) {
            calDAVClient.cancel(calAccount, null);
        }
        // The setting is adjusted and EventPoster posts even when nothing was removed; only the
        // RefreshEvent depends on a removal.
        bindAccountSetting.adjustLocalSetting();
        EventPoster.poster.post();
        if (!unboundAccounts.isEmpty()) {
            RefreshEvent.post();
        }
    }

    public final void removeUnboundAccountsAsync() {
        // Subscribes on the scheduler given by io.reactivex.schedulers.Schedulers.io().
        io.reactivex.Single.create(emitter -> removeUnboundAccountsTask$lambda$2(emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    // Drops local ICS subscriptions whose URL no longer appears in the subscribe calendar setting.
    public final synchronized void removeUnboundSubscriptions() {
        SubscribeCalendarSetting subscribeCalendarSetting = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
        // A missing store throws here; the null assignment after the throw is never reached.
        SubscribeIcsCalendarStore subscribeIcsCalendarStore = subscribeHelper;
        if (subscribeIcsCalendarStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSubscribeIcsCalendarHelper");
            subscribeIcsCalendarStore = null;
        }
        ArrayList<SubscribeIcsCalendar> unboundCalendars = new ArrayList<>();
        // Matching uses the URL alone, so a local calendar whose URL is absent from every
        // subscribe entry is collected.
        for (SubscribeIcsCalendar subscribeIcsCalendar : subscribeIcsCalendarStore.listAll()) {
            boolean found = false;
            for (SubscribeCalendar subscribeCalendar : subscribeCalendarSetting.getSubscribeCalendars()) {
                if (Intrinsics.areEqual(subscribeCalendar.getUrl(), subscribeIcsCalendar.getUrl())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                unboundCalendars.add(subscribeIcsCalendar);
            }
        }

        for (SubscribeIcsCalendar subscribeIcsCalendar : unboundCalendars) {
            // The sync manager is fetched from the application again for each removed calendar.
            IcsSyncManager instance = WMApplication.getInstance().getDataSyncManager();
            Intrinsics.checkNotNullExpressionValue(instance, "getDataSyncManager(...)");
            instance.cancel(subscribeIcsCalendar);
        }

        // Finishes in the same order as the account pass: adjust the setting, post, then refresh
        // only if something was removed.
        subscribeCalendarSetting.adjustLocalSetting();
        EventPoster.poster.post();
        if (!unboundCalendars.isEmpty()) {
            RefreshEvent.post();
        }
    }

    /**
     * subscribe() keeps no handle, so the pass cannot be disposed and its TRUE result is dropped.
     */
    public final void removeUnboundSubscriptionsAsync() {
        io.reactivex.Single.create(emitter -> removeUnboundSubscriptionsTask$lambda$4(emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }
}
