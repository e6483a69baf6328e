/*
 * Keeps the state of the calendar settings screen. That state is a LiveData list whose first entry
 * is the bound CalDAV accounts setting and whose second is the subscribed ICS calendars setting.
 * The list is loaded from AppPreferences on the io scheduler and delivered on the main thread.
 * Hide and delete actions also run on the io scheduler, persist through saveChanges, then update
 * or reload the list and post refresh events. From construction until onCleared the model listens
 * on the EventBus and reloads when other components report setting or visibility changes.
 */
package app.calendar

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.caldav.sync.CalSyncManager
import app.calendar.subscribe.SubscribeIcsCalendarStore
import app.event2.EventPoster
import app.event2.TagEvent
import app.schedule.event.RefreshEvent
import calendarsetting.CalendarSetting
import app.subscribe.IcsSyncManager
import app.util.EventBusHelper
import app.prefs2.AppPreferences
import cn.cynevik.calendar.android.bind.setting.BindAccount
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting
import cn.cynevik.calendar.android.bind.sync.CalendarDataSynchronizer
import cn.cynevik.caldav.entity.CalAccount
import cn.cynevik.assistant.android.main.WMApplication
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import io.reactivex.SingleEmitter
import io.reactivex.Single
import org.greenrobot.eventbus.ThreadMode

class CalendarSettingViewModel : ViewModel() {
    val calDavClient: CalSyncManager
    /**
     * Holds exactly two entries in fixed order, index 0 BindAccountSetting and index 1
     * SubscribeCalendarSetting; the hide methods cast by these positions.
     */
    private val settingsLiveData: MutableLiveData<List<CalendarSetting>>
    @get:JvmName("getSettingsLiveData")
    val settingsLiveData1: LiveData<List<CalendarSetting>>
        get() = settingsLiveData

    // Sent with this model's own visibility changes; events carrying it do not trigger a reload
    var calendarKey: String = ""
    /**
     * Each reloadSettings call replaces this reference, and onCleared disposes whichever one is
     * stored.
     */
    private var reloadDisposable: Disposable? = null
    private val subscribeManager: IcsSyncManager?
    private val subscribeIcsRepository: SubscribeIcsCalendarStore
    /**
     * Throws NullPointerException when the application's dataSyncManager was null at construction.
     */
    @get:JvmName("getSubscribeCalendarManager")
    val subscribeCalendarManager1: IcsSyncManager
        get() = subscribeManager!!

    init {
        calDavClient = WMApplication.getInstance().calDavProvider
        subscribeManager = WMApplication.getInstance().dataSyncManager
        val subscribeIcsCalendarDao = WMApplication.getInstance().daoSession.subscribeIcsCalendarDao
        subscribeIcsRepository =
            SubscribeIcsCalendarStore(subscribeIcsCalendarDao)
        settingsLiveData = MutableLiveData()
        // Empty placeholder settings give the list its two-entry shape at once, so observers and
        // the index-based hide methods see the right types before the first load finishes.
        settingsLiveData.value = listOf<CalendarSetting>(
            BindAccountSetting(), SubscribeCalendarSetting()
        )
        reloadSettings()
        // Stays registered for the model's lifetime and is paired with the unregister call in
        // onCleared.
        EventBusHelper.register(this)
    }

    /**
     * Reads both settings fresh from AppPreferences off the main thread, then replaces the
     * LiveData value on the main thread with the newly read objects.
     */
    fun reloadSettings() {
        reloadDisposable = Single.create<List<CalendarSetting>> { emitter ->
            loadSettings(emitter)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { saveObjects ->
                settingsLiveData.setValue(saveObjects)
            }
    }

    private fun loadSettings(emitter: SingleEmitter<List<CalendarSetting>>) {
        val bindAccountSetting = AppPreferences.bindAccountSetting
        val subscribeCalendarSetting = AppPreferences.subscribeCalendarSetting
        // Skips the emission if the subscriber was disposed in the meantime, for example after
        // onCleared; the preference reads above still run.
        if (emitter.isDisposed) {
            return
        }
        emitter.onSuccess(listOf<CalendarSetting>(bindAccountSetting, subscribeCalendarSetting))
    }

    /**
     * Looks up the stored CalDAV account by account name and server; null means the binding has no
     * matching stored account.
     */
    fun findCalAccount(bindAccount: BindAccount): CalAccount? {
        return calDavClient.store.findAccount(
            bindAccount.account, bindAccount.server
        )
    }

    @SuppressLint("CheckResult")
    fun deleteBindAccount(account: BindAccount, callback: (() -> Unit)?) {
        // The Boolean result is always true and is not used. Completion triggers a fresh reload
        // from preferences, then the caller's callback, then a global refresh event.
        Single.create<Boolean> { emitter ->
            removeBindAccount(
                account,
                emitter
            )
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { success ->
                reloadSettings()
                callback?.invoke()
                RefreshEvent.post()
            }
    }

    private fun removeBindAccount(bindAccount: BindAccount, emitter: SingleEmitter<Boolean>) {
        val calAccount = findCalAccount(bindAccount)
        val accountSetting = AppPreferences.bindAccountSetting
        // When no stored CalDAV account matches, only the preferences entry is removed, so a
        // binding without a local account can still be deleted.
        if (calAccount != null) {
            calDavClient.store.deleteAccount(calAccount)
        }
        accountSetting.remove(bindAccount)
        // Persisting after the removal makes the following reloadSettings read the list without
        // this account.
        accountSetting.saveChanges()
        emitter.onSuccess(true)
    }

    @SuppressLint("CheckResult")
    fun setBindAccountHidden(bindAccount: BindAccount, hidden: Boolean) {
        Single.create<List<CalendarSetting>> { emitter ->
            updateBindAccountHidden(
                bindAccount,
                hidden,
                emitter
            )
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { settings ->
                settingsLiveData.setValue(settings)
                RefreshEvent.post()
                // Other listeners with a different key reload on this event, while this model
                // already holds the updated list.
                TagEvent.factory.post(this.calendarKey)
            }
    }

    private fun updateBindAccountHidden(
        bindAccount: BindAccount,
        hidden: Boolean,
        emitter: SingleEmitter<List<CalendarSetting>>
    ) {
        // Mutates the setting objects already held by the LiveData instead of rereading
        // preferences, then emits the same list so observers receive it again. It relies on index
        // 0 being BindAccountSetting; otherwise the cast throws.
        val value = settingsLiveData.value!!
        val bindAccountSetting = value[0] as BindAccountSetting
        bindAccountSetting.setHide(bindAccount, hidden)
        bindAccountSetting.saveChanges()
        // Tells the shared synchronizer to pick up the saved visibility change.
        CalendarDataSynchronizer.INSTANCE.refreshSettings()
        emitter.onSuccess(value)
    }

    @SuppressLint("CheckResult")
    fun setSubscribeCalendarHidden(subscribeCalendar: SubscribeCalendar, hidden: Boolean) {
        Single.create<List<CalendarSetting>> { emitter ->
            updateSubscribeHidden(
                subscribeCalendar, hidden, emitter
            )
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { settings ->
                settingsLiveData.setValue(settings)
                RefreshEvent.post()
                TagEvent.factory.post(this.calendarKey)
            }
    }

    @SuppressLint("CheckResult")
    fun deleteSubscribeCalendar(subscribeCalendar: SubscribeCalendar, callback: (() -> Unit)?) {
        Single.create<Boolean> { emitter ->
            removeSubscribeCalendarTask(
                subscribeCalendar,
                emitter
            )
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { success: Boolean? ->
                reloadSettings()
                callback?.invoke()
                RefreshEvent.post()
            }
    }

    private fun updateSubscribeHidden(
        subscribeCalendar: SubscribeCalendar,
        hidden: Boolean,
        emitter: SingleEmitter<List<CalendarSetting>>
    ) {
        // Follows the same scheme as the bind-account case, with the subscribe setting at index 1.
        val value = settingsLiveData.value!!
        val subscribeCalendarSetting = value[1] as SubscribeCalendarSetting
        subscribeCalendarSetting.setHide(subscribeCalendar, hidden)
        subscribeCalendarSetting.saveChanges()
        CalendarDataSynchronizer.INSTANCE.refreshSettings()
        emitter.onSuccess(value)
    }

    private fun removeSubscribeCalendarTask(
        subscribeCalendar: SubscribeCalendar,
        emitter: SingleEmitter<Boolean>
    ) {
        val subscribeCalendarSetting = AppPreferences.subscribeCalendarSetting
        subscribeCalendarSetting.remove(subscribeCalendar)
        // Cancels the ICS sync before saving the shortened list. If no stored ICS calendar has
        // this URL, nothing is cancelled, but the entry is still removed and saved.
        removeIcsCalendar(subscribeCalendar)
        subscribeCalendarSetting.saveChanges()
        emitter.onSuccess(true)
    }

    private fun removeIcsCalendar(subscribeCalendar: SubscribeCalendar) {
        val subscribeCalendarManager =
            WMApplication.getInstance().dataSyncManager
        val subscribeIcsCalendar =
            subscribeIcsRepository.findByUrl(subscribeCalendar.url)
        if (subscribeIcsCalendar != null) {
            subscribeCalendarManager!!.cancel(subscribeIcsCalendar)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarSettingChangedEvent(event: EventPoster) {
        this.reloadSettings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarVisibilityChangedEvent(event: TagEvent) {
        // Empty tags are ignored. With calendarKey left at its default empty value, a tag "a"
        // reloads while a tag "" does not.
        if (event.tag.length > 0 && event.tag != calendarKey) {
            reloadSettings()
        }
    }

    /**
     * Stops the pending reload and the EventBus subscription, so a cleared model receives no
     * further events.
     */
    override fun onCleared() {
        val disposable = reloadDisposable
        disposable?.dispose()
        EventBusHelper.unregister(this)
    }
}
