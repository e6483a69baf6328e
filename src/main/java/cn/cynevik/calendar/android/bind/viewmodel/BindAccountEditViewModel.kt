/*
 * Loads one bound account, chosen by its account and server, from the stored bind-account setting.
 * A screen can then edit the account's name, color, password and sync frequency, and save or
 * delete it. Each storage step runs in a Single on the io scheduler and reports back on the
 * Android main thread, where the companion helpers update the view model and call the caller's
 * callback. loadAccount must finish first, because update, delete and isChanged return early while
 * the working copy or its loaded snapshot is null. Saves and deletes post EventPoster and
 * RefreshEvent notifications.
 */
package cn.cynevik.calendar.android.bind.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Single
import io.reactivex.SingleEmitter

import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.bind.setting.BindAccount
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting

import io.reactivex.disposables.Disposable

import app.schedule.event.RefreshEvent

import app.schedule.model.ThemeColors

import app.event2.EventPoster

import app.prefs2.AppPreferences

class BindAccountEditViewModel : ViewModel() {

    /**
     * Holds only the load subscription, which onCleared disposes; save and delete subscriptions
     * are not kept.
     */
    private var disposable: Disposable? = null
    // Working copy that the user edits and that gets saved
    private var account: BindAccount? = null
    // Values as loaded, used to detect whether anything changed
    private var originalAccount: BindAccount? = null
    /**
     * Set once the first load completes, whether or not the account was found, so later
     * loadAccount calls return without reading the setting or calling back.
     */
    private var loaded = false

    val editingAccount: BindAccount? get() = account

    private val colorData = MutableLiveData<Int>()
    val colorLiveData: LiveData<Int> get() = colorData
    /**
     * Falls back to theme color 0 until a color is set, because nothing fills this LiveData before
     * a load finds the account.
     */
    val color: Int get() = colorData.value ?: ThemeColors.getThemeColor(0)
    fun setColor(color: Int) {
        colorData.value = color
    }

    private val syncFreqData = MutableLiveData<Int>()
    val syncFreqLiveData: LiveData<Int> get() = syncFreqData
    /**
     * Falls back to 1440 while the LiveData is still empty.
     */
    val syncFreq: Int get() = syncFreqData.value ?: 1440

    fun setSyncFreq(freq: Int) {
        syncFreqData.value = freq
    }

    fun loadAccount(account: String, server: String, callback: (Boolean) -> Unit) {
        // A repeat call after loading returns here, so its callback never runs.
        if (loaded) return
        disposable = Single
            .create<BindAccountSetting> { emitSetting(it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { it -> onAccountLoaded(this, account, server, callback, it) }
    }

    /**
     * Copies the form values into the working copy and saves it; without a loaded account it
     * returns and the callback never runs.
     */
    fun update(name: String, color: Int, password: String, syncFreq: Int, callback: () -> Unit) {
        val target = account ?: return
        target.name = name
        target.color = color
        target.password = password
        target.syncFreq = syncFreq
        saveAccount(target, callback)
    }

    /**
     * Compares form values with the loaded snapshot. For example, the same name, color and
     * password with syncFreq 60 against a loaded 1440 gives true. It gives false while nothing is
     * loaded.
     */
    fun isChanged(name: String, color: Int, password: String, syncFreq: Int): Boolean {
        val orig = originalAccount ?: return false
        return orig.name != name || orig.color != color ||
                orig.password != password || orig.syncFreq != syncFreq
    }

    /**
     * A delete always ends by posting both refresh events, whereas a save posts them only when
     * hasChanges is true.
     */
    fun delete(callback: () -> Unit) {
        val target = account ?: return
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
        private fun onAccountLoaded(viewModel: BindAccountEditViewModel, account: String, server: String, callback: (Boolean) -> Unit, setting: BindAccountSetting) {
            // Both fields get separate copies, so edits to the working copy leave the setting
            // entry and the snapshot untouched until doSave writes the fields back.
            viewModel.account = findAccount(setting, account, server)?.copy()
            viewModel.originalAccount = viewModel.account?.copy()
            viewModel.account?.let {
                viewModel.setSyncFreq(it.syncFreq)
                viewModel.setColor(it.color)
            }
            viewModel.loaded = true
            callback(viewModel.account != null)
        }

        /**
         * The Boolean from doSave is ignored, and originalAccount is not replaced here, so
         * hasChanges keeps comparing with the values from loading.
         */
        private fun onSaveFinished(viewModel: BindAccountEditViewModel, account: BindAccount, callback: () -> Unit, unused: Boolean) {
            if (viewModel.hasChanges(account)) {
                EventPoster.poster.post()
                RefreshEvent.instance.post()
            }
            callback()
        }

        private fun emitSetting(it: SingleEmitter<BindAccountSetting>) {
            val setting = AppPreferences.bindAccountSetting
            // If the subscriber was disposed while the setting was read, nothing is emitted.
            if (it.isDisposed) return
            it.onSuccess(setting)
        }

        private fun doSave(viewModel: BindAccountEditViewModel, account: BindAccount, emitter: SingleEmitter<Boolean>) {
            val setting = AppPreferences.bindAccountSetting
            // Looks up the stored entry again by account and server and writes the edited fields
            // into it; if no entry matches, only the password update and saveChanges run.
            findAccount(setting, account.account, account.server)?.let {
                it.name = account.name
                it.color = account.color
                it.password = account.password
                it.syncFreq = account.syncFreq
            }
            // Runs before saveChanges and regardless of the lookup above, so the CalDav store gets
            // the new password even when no stored entry matched.
            viewModel.saveCredentials(account)
            setting.saveChanges()
            emitter.onSuccess(true)
        }

        /**
         * Unbinds the CalDav account first, then removes the entry from the setting and persists
         * the change.
         */
        private fun doDelete(viewModel: BindAccountEditViewModel, account: BindAccount, emitter: SingleEmitter<Boolean>) {
            viewModel.removeCalDav(account)
            val setting = AppPreferences.bindAccountSetting
            setting.bindAccounts.remove(account)
            setting.saveChanges()
            emitter.onSuccess(true)
        }

        private fun notifyDone(callback: () -> Unit, unused: Boolean) {
            EventPoster.poster.post()
            RefreshEvent.instance.post()
            callback()
        }

        /**
         * Returns the first entry whose account and server both match, or null when none does.
         */
        private fun findAccount(setting: BindAccountSetting, account: String, server: String): BindAccount? {
            return setting.bindAccounts.firstOrNull { it.account == account && it.server == server }
        }
    }

    private fun saveCredentials(account: BindAccount) {
        WMApplication.getApp().calDavProvider.store.updatePassword(account.account, account.server, account.password)
    }

    private fun removeCalDav(account: BindAccount) {
        val calDavClient = WMApplication.getApp().calDavProvider
        val calDavAccount = calDavClient.store
            .findAccount(account.account, account.server)
        // Nothing is unbound when the store holds no account for this account and server.
        if (calDavAccount != null) {
            calDavClient.unbind(calDavAccount, null)
        }
    }

    @SuppressLint("CheckResult")
    private fun saveAccount(account: BindAccount, callback: () -> Unit) {
        Single
            .create<Boolean> { doSave(this, account, it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { it -> onSaveFinished(this, account, callback, it) }
    }

    /**
     * Compares the saved account with the loaded snapshot field by field, and returns false when
     * there is no snapshot.
     */
    private fun hasChanges(account: BindAccount): Boolean {
        val orig = originalAccount ?: return false
        return orig.name != account.name || orig.color != account.color ||
                orig.password != account.password || orig.syncFreq != account.syncFreq
    }
}
