/*
 * Loads one bound account from the stored bind-account setting, exposes it with its color and sync
 * frequency as LiveData, and writes edits or deletion back. Each operation reads or saves the
 * setting on the io scheduler, then sets LiveData and runs callbacks on the main thread. load must
 * finish first, because edit and delete act only on the account it put in accountLiveData, and
 * change detection compares against the snapshot it took. After a save with changes, or after a
 * delete, EventPoster and RefreshEvent are posted.
 */
package app.calendar

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.event2.EventPoster
import app.prefs2.AppPreferences
import app.schedule.event.RefreshEvent
import app.schedule.model.ThemeColors
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.bind.setting.BindAccount
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting
import io.reactivex.disposables.Disposable
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class BindAccountViewModel : ViewModel() {
    /**
     * Holds a copy of the stored account, so edit changes fields here and the setting is only
     * changed when updateAccount copies them across.
     */
    private val accountLiveData = MutableLiveData<BindAccount>()
    private val colorLiveData = MutableLiveData<Int>()
    private val syncFreqLiveData = MutableLiveData<Int>()

    /**
     * Set only after the first load delivers its result; until then repeated load calls each start
     * a new read.
     */
    private var loaded = false
    private var loadDisposable: Disposable? = null

    // Snapshot taken on load, used to tell whether the account was edited
    private var currentAccount: BindAccount? = null

    /**
     * Runs on the io thread: cancels the sync account first, then drops the entry from the setting
     * list and saves the setting.
     */
    private fun deleteAccount(account: BindAccount, emitter: ObservableEmitter<Boolean>) {
        removeCalendarAccount(account)
        val setting = AppPreferences.bindAccountSetting
        setting.bindAccounts.remove(account)
        setting.saveChanges()
        emitter.onNext(true)
    }

    /**
     * Writes the account's current password into the CalDAV store under its account and server.
     */
    private fun addRemoteAccount(account: BindAccount) {
        WMApplication.getInstance().calDavProvider.store.updatePassword(account.account, account.server, account.password)
    }

    /**
     * Does nothing when the store holds no account with this account and server.
     */
    private fun removeCalendarAccount(account: BindAccount) {
        WMApplication.getInstance().calDavProvider.let { calSync ->
            calSync.store.findAccount(account.account, account.server)
                ?.let { calSync.cancel(it) { } }
        }
    }

    /**
     * An entry matches only when both account and server are equal; returns the first match, or
     * null.
     */
    private fun findAccount(setting: BindAccountSetting, account: String, server: String): BindAccount? {
        return setting.bindAccounts.find {
            it.account == account && it.server == server
        }
    }

    /**
     * Does nothing when no account was loaded; the callback runs only after the delete has been
     * saved.
     */
    fun delete(callback: () -> Unit) {
        accountLiveData.value?.let { info ->
            Observable.create<Boolean> { emitter ->
                deleteAccount(info, emitter)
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
     * Changes the loaded copy in place without setting a new LiveData value, so observers are not
     * notified.
     */
    fun edit(name: String, color: Int, password: String, syncFreq: Int, callback: () -> Unit) {
        accountLiveData.value?.let { info ->
            info.name = name
            info.color = color
            info.password = password
            info.syncFreq = syncFreq
            saveAccount(info, callback)
        }
    }

    /**
     * Returns false before load, or when no account was found, because there is no snapshot to
     * compare with.
     */
    fun isModifiedFields(name: String, color: Int, password: String, syncFreq: Int): Boolean {
        return currentAccount?.run {
            this.name != name || this.color != color || this.password != password || this.syncFreq != syncFreq
        } ?: false
    }

    private fun loadSetting(emitter: ObservableEmitter<BindAccountSetting>) {
        val setting = AppPreferences.bindAccountSetting
        // Skips emitting if the subscription was disposed while the setting was being read.
        if (emitter.isDisposed) return
        emitter.onNext(setting)
    }

    fun load(account: String, server: String, callback: (exist: Boolean) -> Unit) {
        if (loaded) return
        loadDisposable = Observable.create<BindAccountSetting> {
            loadSetting(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Both values are separate copies, so a rename made through edit shows up as a
                // difference from currentAccount.
                accountLiveData.value = findAccount(it, account, server)?.copy()
                currentAccount = accountLiveData.value?.copy()
                accountLiveData.value?.let {
                    setSyncFreq(it.syncFreq)
                    setColor(it.color)
                }
                loaded = true
                // Passes false when no stored account matches both account and server.
                callback.invoke(accountLiveData.value != null)
            }
    }

    private fun isModified(account: BindAccount): Boolean {
        return currentAccount?.run {
            this.name != account.name || this.color != account.color
                    || this.password != account.password || this.syncFreq != account.syncFreq
        } ?: false
    }

    private fun updateAccount(account: BindAccount, emitter: ObservableEmitter<Boolean>) {
        val setting = AppPreferences.bindAccountSetting
        // If no stored entry matches, nothing is copied, but the password is still written and the
        // setting still saved.
        findAccount(setting, account.account, account.server)?.let {
            it.name = account.name
            it.color = account.color
            it.password = account.password
            it.syncFreq = account.syncFreq
        }
        addRemoteAccount(account)
        setting.saveChanges()
        emitter.onNext(true)
    }

    @SuppressLint("CheckResult")
    private fun saveAccount(account: BindAccount, callback: () -> Unit) {
        Observable.create<Boolean> {
            updateAccount(account, it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Compares with the load-time snapshot, which is never refreshed, so saving the
                // same edits a second time still counts as modified.
                if (isModified(account)) {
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

    fun getAccountLiveData(): LiveData<BindAccount> {
        return accountLiveData
    }

    fun getColorLiveData(): LiveData<Int> {
        return colorLiveData
    }

    fun getSyncFreqLiveData(): LiveData<Int> {
        return syncFreqLiveData
    }

    /**
     * Falls back to theme color 0 when no color was loaded or set.
     */
    fun getColor(): Int {
        return colorLiveData.value ?: ThemeColors.getThemeColor(0)
    }

    /**
     * Falls back to 1440 when no sync frequency was loaded or set.
     */
    fun getSyncFreq(): Int {
        return syncFreqLiveData.value ?: 1440
    }

    /**
     * Only the load subscription is kept and disposed; delete and save subscriptions are not held,
     * so they are not disposed here.
     */
    override fun onCleared() {
        loadDisposable?.dispose()
    }
}
