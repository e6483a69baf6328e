/*
 * Loads one subscribed ICS calendar, found by its url, from the stored subscription setting, and
 * exposes it with its color and sync frequency as LiveData. It also saves edits to its name, color
 * and sync frequency, or deletes it. Setting reads and writes run on the io scheduler, and
 * LiveData updates and callbacks run on the main thread. load must finish first, since edit and
 * delete use the calendar it placed in calendarLiveData and change detection uses its snapshot.
 * The init block gives the color and frequency LiveData defaults before any load.
 */
package app.calendar

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.calendar.subscribe.SubscribeIcsCalendarStore
import app.event2.EventPoster
import app.prefs2.AppPreferences
import app.schedule.event.RefreshEvent
import app.schedule.model.ThemeColors
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting
import io.reactivex.disposables.Disposable
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class SubscribeCalendarViewModel : ViewModel() {
    private val calendarLiveData = MutableLiveData<SubscribeCalendar>()
    private val colorLiveData = MutableLiveData<Int>()
    private val syncFreqLiveData = MutableLiveData<Int>()
    /**
     * Store over the subscribed-ICS table, used here only to find the calendar whose sync is
     * cancelled on delete.
     */
    private val repository: SubscribeIcsCalendarStore

    init {
        val dao = WMApplication.getInstance().daoSession.subscribeIcsCalendarDao
        repository = SubscribeIcsCalendarStore(dao)
        // These defaults stay in place when load finds no calendar with the url.
        syncFreqLiveData.value = 1440
        colorLiveData.value = ThemeColors.getThemeColor(0)
    }

    /**
     * Cancels syncing only when the store has a calendar with this url; otherwise nothing happens.
     */
    private fun deleteIcsCalendar(calendar: SubscribeCalendar) {
        WMApplication.getInstance().dataSyncManager.let { icsManager ->
            repository.findByUrl(calendar.url)?.let {
                icsManager.cancel(it)
            }
        }
    }

    /**
     * Set only after the first load delivers its result; later calls return at once.
     */
    private var loaded = false
    private var loadDisposable: Disposable? = null

    // Snapshot taken on load, used to tell whether the calendar was edited
    private var currentCalendar: SubscribeCalendar? = null

    /**
     * Runs on the io thread: cancels sync first, then removes the calendar from the setting and
     * saves it.
     */
    private fun deleteCalendar(calendar: SubscribeCalendar, emitter: ObservableEmitter<Boolean>) {
        deleteIcsCalendar(calendar)
        val setting = AppPreferences.subscribeCalendarSetting
        setting.remove(calendar)
        setting.saveChanges()
        emitter.onNext(true)
    }

    /**
     * Does nothing when no calendar was loaded; the callback runs only after the removal is saved.
     */
    fun delete(callback: () -> Unit) {
        calendarLiveData.value?.let { info ->
            Observable.create<Boolean> { emitter ->
                deleteCalendar(info, emitter)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    EventPoster.poster.post()
                    RefreshEvent.instance.post()
                    callback.invoke()
                }
        }
    }

    /**
     * Changes the loaded calendar in place and sets no new LiveData value, so observers are not
     * notified.
     */
    fun edit(name: String, color: Int, syncFreq: Int, callback: () -> Unit) {
        calendarLiveData.value?.let { info ->
            info.name = name
            info.color = color
            info.syncFreq = syncFreq
            saveCalendar(info, callback)
        }
    }

    /**
     * Returns false when load found nothing, since there is no snapshot.
     */
    fun isModifiedFields(name: String, color: Int, syncFreq: Int): Boolean {
        return currentCalendar?.run {
            this.name != name || this.color != color || this.syncFreq != syncFreq
        } ?: false
    }

    private fun loadSetting(emitter: ObservableEmitter<SubscribeCalendarSetting>) {
        val setting = AppPreferences.subscribeCalendarSetting
        // Skips emitting if the subscription was disposed during the read.
        if (emitter.isDisposed) return
        emitter.onNext(setting)
    }

    fun load(url: String, callback: (exist: Boolean) -> Unit) {
        if (loaded) return
        // Disposes an earlier load still in flight, so only the latest call sets the LiveData.
        loadDisposable?.dispose()
        loadDisposable = Observable.create<SubscribeCalendarSetting> {
            loadSetting(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Unlike the snapshot below, this is the object taken from the setting list, not a
                // copy.
                calendarLiveData.value = it.subscribeCalendars.firstOrNull { cal -> cal.url == url }
                currentCalendar = calendarLiveData.value?.copy()
                calendarLiveData.value?.let { cal ->
                    syncFreqLiveData.value = cal.syncFreq
                    colorLiveData.value = cal.color
                }
                loaded = true
                // Passes false when no subscribed calendar has this url.
                callback.invoke(calendarLiveData.value != null)
            }
    }

    private fun isModified(calendar: SubscribeCalendar): Boolean {
        return currentCalendar?.run {
            this.name != calendar.name || this.color != calendar.color
                    || this.syncFreq != calendar.syncFreq
        } ?: false
    }

    private fun updateCalendar(calendar: SubscribeCalendar, emitter: ObservableEmitter<Boolean>) {
        val setting = AppPreferences.subscribeCalendarSetting
        // Matched by url only; fields are copied across only if an entry is found, and the setting
        // is saved either way.
        setting.subscribeCalendars.firstOrNull { it.url == calendar.url }?.let {
            it.name = calendar.name
            it.color = calendar.color
            it.syncFreq = calendar.syncFreq
        }
        setting.saveChanges()
        emitter.onNext(true)
    }

    @SuppressLint("CheckResult")
    private fun saveCalendar(subscribeCalendar: SubscribeCalendar, callback: () -> Unit) {
        Observable.create<Boolean> {
            updateCalendar(subscribeCalendar, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The snapshot is never refreshed, so saving identical edits again still posts the
                // refresh events.
                if (isModified(subscribeCalendar)) {
                    EventPoster.poster.post()
                    RefreshEvent.instance.post()
                }
                // Runs whether or not anything changed.
                callback.invoke()
            }
    }

    fun setColor(color: Int) {
        this.colorLiveData.value = color
    }

    fun setSyncFreq(syncFreq: Int) {
        syncFreqLiveData.value = syncFreq
    }

    fun getCalendarLiveData(): LiveData<SubscribeCalendar> {
        return calendarLiveData
    }

    fun getColorLiveData(): LiveData<Int> {
        return colorLiveData
    }

    fun getSyncFreqLiveData(): LiveData<Int> {
        return syncFreqLiveData
    }

    /**
     * Same default as the init block, used only if the LiveData holds no value.
     */
    fun getColor(): Int {
        return colorLiveData.value ?: ThemeColors.getThemeColor(0)
    }

    /**
     * Same 1440 default as the init block.
     */
    fun getSyncFreq(): Int {
        return syncFreqLiveData.value ?: 1440
    }

    /**
     * Only the load subscription is disposed; delete and save subscriptions are not held.
     */
    override fun onCleared() {
        loadDisposable?.dispose()
    }
}
