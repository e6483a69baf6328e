/*
 * Maintains a two-item settings list as LiveData: bound accounts at index 0 and subscribed
 * calendar feeds at index 1. loadSettings reads both groups from app preferences on an io thread
 * and publishes them on the main thread. It runs at construction and again on every
 * CalendarSettingChangedEvent, because the constructor registers with the event bus and onCleared
 * unregisters. The delete and hide operations save their change off the main thread. They then
 * reload or republish the list and post a RefreshEvent.
 */
package cn.cynevik.calendar.android.bind.viewmodel;

import kotlin.Unit;

import android.annotation.SuppressLint;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.bind.sync.CalendarDataSynchronizer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;

import app.event3.CalendarSettingChangedEvent;

import app.calendar.subscribe.SubscribeIcsCalendarStore;

import calendarsetting.CalendarSetting;

import app.subscribe.IcsSyncManager;

import app.prefs2.AppPreferences;

import app.caldav.sync.CalSyncManager;

import app.util.EventBusHelper;

import cn.cynevik.caldav.entity.CalAccount;

import io.reactivex.schedulers.Schedulers;

import app.schedule.event.RefreshEvent;

public final class CalendarManagerViewModel extends ViewModel {

    private final CalSyncManager calDavClient;
    private final IcsSyncManager subscribeManager;
    private final SubscribeIcsCalendarStore subscribeCalendarRepo;
    private final MutableLiveData<List<CalendarSetting>> calendarSettings;

    public CalendarManagerViewModel() {
        calDavClient = WMApplication.getApp().getCalDavProvider();
        subscribeManager = WMApplication.getApp().getDataSyncManager();
        subscribeCalendarRepo = new SubscribeIcsCalendarStore(WMApplication.getApp().getDaoSession().getSubscribeIcsCalendarDao());
        calendarSettings = new MutableLiveData<>();
        // Newly built setting objects give observers a two-item list at once, before the
        // asynchronous load replaces it.
        calendarSettings.setValue(CollectionsKt.listOf(
                new BindAccountSetting(),
                new SubscribeCalendarSetting()
        ));
        loadSettings();
        // Registration lets the @Subscribe handler below receive events; onCleared undoes it.
        EventBusHelper.register(this);
    }

    public CalSyncManager getCalDavClient() {
        return calDavClient;
    }

    public LiveData<List<CalendarSetting>> getCalendarSettings() {
        return calendarSettings;
    }

    public IcsSyncManager getSubscribeManager() {
        return subscribeManager;
    }

    /**
     * Matches the sync store's account by the bound account's login and server; deleteBindAccount
     * treats a null result as nothing to unbind.
     */
    public CalAccount findCalDavAccount(BindAccount bindAccount) {
        return calDavClient.getStore()
                .findAccount(bindAccount.getAccount(), bindAccount.getServer());
    }

    /**
     * Holds only the latest load subscription, which onCleared disposes.
     */
    private Disposable refreshDisposable;

    public void loadSettings() {
        refreshDisposable = Single.<List<CalendarSetting>>create(it -> {
            AppPreferences cardSettings = AppPreferences.INSTANCE;
            BindAccountSetting bindAccountSetting = cardSettings.getBindAccountSetting();
            SubscribeCalendarSetting subscribeCalendarSetting = cardSettings.getSubscribeCalendarSetting();
            // Skips emitting if the subscriber was disposed while preferences were being read.
            if (it.isDisposed()) {
                return;
            }
            // Order matters: index 0 must be the account setting and index 1 the subscription
            // setting, because the hide methods cast by position.
            it.onSuccess(CollectionsKt.listOf(bindAccountSetting,
                    subscribeCalendarSetting
            ));
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(calendarSettings::setValue);
    }

    /**
     * Delivered on the main thread, so loadSettings is started from there, just as it is from the
     * constructor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarSettingChangedEvent(CalendarSettingChangedEvent event) {
        loadSettings();
    }

    @Override
    protected void onCleared() {
        if (refreshDisposable != null) {
            // Cancels a pending load so its result is not set on a cleared ViewModel.
            refreshDisposable.dispose();
        }
        EventBusHelper.unregister(this);
    }

    /**
     * On an io thread, unbinds the matching sync account if one exists, removes the entry from the
     * stored account settings and saves them. Afterwards, on the main thread, it reloads the list,
     * invokes the optional callback and posts a RefreshEvent.
     */
    @SuppressLint("CheckResult")
    public void deleteBindAccount(BindAccount account, Function0<Unit> callback) {
        Single.<Boolean>create(it -> {
            CalAccount calDavAccount = findCalDavAccount(account);
            BindAccountSetting bindAccountSetting = AppPreferences.INSTANCE.getBindAccountSetting();
            if (calDavAccount != null) {
                // the second argument keeps its default value
                calDavClient.unbind(calDavAccount, null);
            }
            // Removal from the settings happens even when no sync account matched.
            bindAccountSetting.remove(account);
            bindAccountSetting.saveChanges();
            it.onSuccess(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    loadSettings();
                    if (callback != null) {
                        callback.invoke();
                    }
                    RefreshEvent.post();
                });
    }

    /**
     * Edits the account setting already held in the LiveData list in place instead of rereading
     * preferences. It saves the change, refreshes the synchronizer's settings, then republishes
     * the same list on the main thread.
     */
    @SuppressLint("CheckResult")
    public void setBindAccountHidden(BindAccount bindAccount, boolean hide) {
        Single.<List<CalendarSetting>>create(it -> {
            List<CalendarSetting> value = calendarSettings.getValue();
            List<CalendarSetting> newData = value;
            BindAccountSetting accountSetting = (BindAccountSetting) newData.get(0);
            accountSetting.setHide(bindAccount, hide);
            accountSetting.saveChanges();
            // Runs after saveChanges, so the synchronizer is refreshed only once the change is
            // stored.
            CalendarDataSynchronizer.INSTANCE.refreshSettings();
            it.onSuccess(newData);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newData -> {
                    calendarSettings.setValue(newData);
                    RefreshEvent.post();
                });
    }

    /**
     * Same flow as setBindAccountHidden, but for the subscription setting at index 1.
     */
    @SuppressLint("CheckResult")
    public void setSubscribeCalendarHidden(SubscribeCalendar subscribeCalendar, boolean hide) {
        Single.<List<CalendarSetting>>create(it -> {
            List<CalendarSetting> value = calendarSettings.getValue();
            List<CalendarSetting> newData = value;
            SubscribeCalendarSetting subscribeCalendarSetting = (SubscribeCalendarSetting) newData.get(1);
            subscribeCalendarSetting.setHide(subscribeCalendar, hide);
            subscribeCalendarSetting.saveChanges();
            CalendarDataSynchronizer.INSTANCE.refreshSettings();
            it.onSuccess(newData);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newData -> {
                    calendarSettings.setValue(newData);
                    RefreshEvent.post();
                });
    }

    /**
     * On an io thread, removes the feed from the stored subscription settings, cancels it in the
     * sync manager and saves. Then, on the main thread, it reloads, calls the optional callback
     * and posts a RefreshEvent.
     */
    @SuppressLint("CheckResult")
    public void deleteSubscribeCalendar(SubscribeCalendar subscribeCalendar,
                                        Function0<Unit> callback) {
        Single.<Boolean>create(it -> {
            SubscribeCalendarSetting subscribeCalendarSetting = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
            subscribeCalendarSetting.remove(subscribeCalendar);
            // Runs before saveChanges; a feed with no stored record is simply skipped inside
            // removeSubscription.
            removeSubscription(subscribeCalendar);
            subscribeCalendarSetting.saveChanges();
            it.onSuccess(true);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    loadSettings();
                    if (callback != null) {
                        callback.invoke();
                    }
                    RefreshEvent.post();
                });
    }

    /**
     * Looks up the stored feed record by URL and, if found, asks the sync manager to cancel it;
     * with no record, nothing is cancelled.
     */
    private void removeSubscription(SubscribeCalendar subscribeCalendar) {
        IcsSyncManager subscribeCalendarManager = WMApplication.getApp().getDataSyncManager();
        SubscribeIcsCalendar subscription = subscribeCalendarRepo.findByUrl(subscribeCalendar.getUrl());
        if (subscription != null) {
            // the second argument keeps its default value
            subscribeCalendarManager.cancel(subscription);
        }
    }

}
