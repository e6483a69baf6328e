/*
 * Loads one subscribed calendar, picked by its url, from the stored subscription setting. A screen
 * can then change the calendar's name, color and sync frequency, and save or delete it. Work on
 * the setting runs in Singles on the io scheduler, and results come back on the main thread, where
 * companion helpers update the view model and invoke callbacks. Until loadCalendar has found a
 * calendar, update and delete return early and isChanged returns false. Saves and deletes post
 * EventPoster and RefreshEvent, and a delete also cancels the sync entry found through the ICS
 * calendar store.
 */
package cn.cynevik.calendar.android.bind.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Single
import io.reactivex.SingleEmitter

import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting

import io.reactivex.disposables.Disposable

import app.schedule.event.RefreshEvent

import app.schedule.model.ThemeColors

import app.event2.EventPoster

import app.calendar.subscribe.SubscribeIcsCalendarStore

import app.prefs2.AppPreferences

class SubscribeCalendarEditViewModel : ViewModel() {

    /**
     * Used only by removeSubscription, to find the stored ICS entry for a url.
     */
    private val repository = SubscribeIcsCalendarStore(
        WMApplication.getApp().daoSession.subscribeIcsCalendarDao
    )
    /**
     * Keeps just the load subscription; the save and delete Singles are never stored or disposed.
     */
    private var disposable: Disposable? = null
    // The calendar from the setting that is edited and saved
    private var calendar: SubscribeCalendar? = null
    // Values as loaded or last saved, used to detect whether anything changed
    private var originalCalendar: SubscribeCalendar? = null
    /**
     * Becomes true after the first load finishes, even when no calendar matched, and blocks every
     * later load.
     */
    private var loaded = false

    val editingCalendar: SubscribeCalendar? get() = calendar

    private val colorData = MutableLiveData<Int>()
    val colorLiveData: LiveData<Int> get() = colorData
    val color: Int get() = colorData.value ?: ThemeColors.getThemeColor(0)

    private val syncFreqData = MutableLiveData<Int>()
    val syncFreqLiveData: LiveData<Int> get() = syncFreqData
    val syncFreq: Int get() = syncFreqData.value ?: 1440

    init {
        // Seeds both LiveData values so that observers get 1440 and theme color 0 before loading.
        syncFreqData.value = 1440
        colorData.value = ThemeColors.getThemeColor(0)
    }

    fun setColor(color: Int) {
        colorData.value = color
    }

    fun setSyncFreq(freq: Int) {
        syncFreqData.value = freq
    }

    fun loadCalendar(url: String, callback: (Boolean) -> Unit) {
        if (loaded) return
        // Disposes an earlier load that is still running before a new one starts.
        disposable?.dispose()
        disposable = Single
            .create<SubscribeCalendarSetting> { emitSetting(it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { it -> onCalendarLoaded(this, callback, url, it) }
    }

    /**
     * Writes the form values straight into the loaded calendar and then saves it; with nothing
     * loaded it returns without calling back.
     */
    fun update(name: String, color: Int, syncFreq: Int, callback: () -> Unit) {
        val target = calendar ?: return
        target.name = name
        target.color = color
        target.syncFreq = syncFreq
        saveCalendar(target, callback)
    }

    /**
     * For example, a form name "Home" against a loaded "Work", with color and syncFreq unchanged,
     * gives true.
     */
    fun isChanged(name: String, color: Int, syncFreq: Int): Boolean {
        val orig = originalCalendar ?: return false
        return orig.name != name || orig.color != color || orig.syncFreq != syncFreq
    }

    fun delete(callback: () -> Unit) {
        val target = calendar ?: return
        Single
            .create<Boolean> { doDelete(this, target, it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { it -> notifyDone(callback, it) }
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    companion object {
        private fun onCalendarLoaded(viewModel: SubscribeCalendarEditViewModel, callback: (Boolean) -> Unit, url: String, setting: SubscribeCalendarSetting) {
            // The calendar is kept as the object from the setting's list, not a copy, while
            // originalCalendar is a copy, so update changes that list entry even before doSave
            // runs.
            viewModel.calendar = setting.subscribeCalendars.firstOrNull { it.url == url }
            viewModel.originalCalendar = viewModel.calendar?.copy()
            viewModel.calendar?.let {
                viewModel.syncFreqData.value = it.syncFreq
                viewModel.colorData.value = it.color
            }
            viewModel.loaded = true
            // Reports whether any subscribed calendar has this url.
            callback(viewModel.calendar != null)
        }

        private fun onSaveFinished(viewModel: SubscribeCalendarEditViewModel, calendar: SubscribeCalendar, callback: () -> Unit, unused: Boolean) {
            // Rescheduling happens only if a field differs from the last loaded or saved values.
            if (viewModel.hasChanges(calendar)) {
                EventPoster.poster.post()
                RefreshEvent.instance.post()
            }
            // The snapshot moves to the saved values, so a second save with the same values posts
            // no events.
            viewModel.originalCalendar = calendar.copy()
            callback()
        }

        private fun emitSetting(it: SingleEmitter<SubscribeCalendarSetting>) {
            val setting = AppPreferences.subscribeCalendarSetting
            // Skips emitting when the load was disposed during the read.
            if (it.isDisposed) return
            it.onSuccess(setting)
        }

        private fun doSave(subscribeCalendar: SubscribeCalendar, emitter: SingleEmitter<Boolean>) {
            val setting = AppPreferences.subscribeCalendarSetting
            // Finds the stored entry by url again and copies the edited fields into it;
            // saveChanges runs whether or not an entry matched.
            setting.subscribeCalendars.firstOrNull { it.url == subscribeCalendar.url }?.let {
                it.name = subscribeCalendar.name
                it.color = subscribeCalendar.color
                it.syncFreq = subscribeCalendar.syncFreq
            }
            setting.saveChanges()
            emitter.onSuccess(true)
        }

        private fun doDelete(viewModel: SubscribeCalendarEditViewModel, subscribeCalendar: SubscribeCalendar, emitter: SingleEmitter<Boolean>) {
            // Sync is cancelled before the calendar leaves the setting; removeSubscription looks
            // the entry up by the calendar's url.
            viewModel.removeSubscription(subscribeCalendar)
            val setting = AppPreferences.subscribeCalendarSetting
            setting.remove(subscribeCalendar)
            setting.saveChanges()
            emitter.onSuccess(true)
        }

        /**
         * Posts both events unconditionally after a delete, then calls back.
         */
        private fun notifyDone(callback: () -> Unit, unused: Boolean) {
            EventPoster.poster.post()
            RefreshEvent.instance.post()
            callback()
        }
    }

    @SuppressLint("CheckResult")
    private fun saveCalendar(calendar: SubscribeCalendar, callback: () -> Unit) {
        Single
            .create<Boolean> { doSave(calendar, it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { it -> onSaveFinished(this, calendar, callback, it) }
    }

    /**
     * Makes the same three-field comparison as isChanged, but against the saved calendar, and
     * returns false without a snapshot.
     */
    private fun hasChanges(calendar: SubscribeCalendar): Boolean {
        val orig = originalCalendar ?: return false
        return orig.name != calendar.name || orig.color != calendar.color ||
                orig.syncFreq != calendar.syncFreq
    }

    private fun removeSubscription(calendar: SubscribeCalendar) {
        val subscribeCalendarManager = WMApplication.getApp().dataSyncManager
        val entry = repository.findByUrl(calendar.url)
        // Nothing is cancelled when the store has no entry for the url.
        if (entry != null) {
            subscribeCalendarManager.cancel(entry)
        }
    }
}
