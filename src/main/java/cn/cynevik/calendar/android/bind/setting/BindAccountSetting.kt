/*
 * Keeps the list of bound accounts, which is serialized as JSON, together with a separately stored
 * list of per-account hide flags. Each flag is tied to an account by its account and server pair.
 * A lookup for an account that has no flag yet creates one that defaults to hidden. The flags are
 * left out of this class's JSON and saved through their own call, so saveChanges writes both
 * stores, and adjustLocalSetting drops flags whose account is no longer bound.
 */
package cn.cynevik.calendar.android.bind.setting

import androidx.annotation.Keep
import app.prefs.AppSettings
import app.prefs2.AppPreferences
import cn.cynevik.assistant.android.main.WMApplication
import calendarsetting.CalendarSetting
import annotation.TransientField

@Keep
data class BindAccountSetting(var bindAccounts: MutableList<BindAccount> = ArrayList()) : CalendarSetting {

    /**
     * Checks BindAccount equality first, so adding the same account twice leaves one entry.
     */
    fun add(account: BindAccount) {
        if (!bindAccounts.contains(account)) {
            bindAccounts.add(account)
        }
    }

    /**
     * Also discards the account's hide flags, matched by account and server; nothing is persisted
     * until saveChanges runs.
     */
    fun remove(account: BindAccount) {
        bindAccounts.remove(account)
        localSetting.settings.removeAll {
            it.match(account)
        }
    }

    fun setHide(account: BindAccount, hide: Boolean) {
        localSetting.setHide(account, hide)
    }

    /**
     * For an account without a flag, this adds one with hide true and returns true, so a read
     * changes the list.
     */
    fun isHide(account: BindAccount): Boolean = localSetting.isHide(account)

    private fun exists(setting: LocalSetting.Setting): Boolean = bindAccounts.any {
        it.account == setting.account && it.server == setting.server
    }

    /**
     * Drops local settings whose account is no longer bound and saves the result.
     */
    fun adjustLocalSetting() {
        // Entries are collected first and removed afterwards, because removing from the list while
        // iterating it would throw ConcurrentModificationException.
        val noMathSettings = mutableListOf<LocalSetting.Setting>()
        for (setting in localSetting.settings) {
            if (!exists(setting)) {
                noMathSettings.add(setting)
            }
        }
        // Saving happens only when at least one entry was removed.
        if (noMathSettings.isNotEmpty()) {
            localSetting.settings.removeAll(noMathSettings)
            AppSettings(WMApplication.getInstance()).saveLocalSetting(localSetting)
        }
    }

    @Keep
    data class LocalSetting(var settings: MutableList<Setting> = ArrayList()) {

        @Keep
        data class Setting @JvmOverloads constructor(
            var account: String = "",
            var server: String = "",
            var hide: Boolean = true
        ) {
            fun match(bindAccount: BindAccount): Boolean =
                account == bindAccount.account && server == bindAccount.server
        }

        fun isHide(account: BindAccount): Boolean {
            return getSetting(account).hide
        }

        /**
         * Returns the setting for the account, adding a new one when none exists yet.
         */
        private fun getSetting(account: BindAccount): Setting {
            var setting = settings.find { it.match(account) }
            if (setting == null) {
                setting = Setting(account = account.account, server = account.server)
                settings.add(setting)
            }
            return setting
        }

        fun setHide(account: BindAccount, hide: Boolean) {
            getSetting(account).hide = hide
        }

        override fun toString(): String = WMApplication.getInstance().gson.toJson(this)

        companion object {
            @JvmStatic
            fun create(s: String?): LocalSetting {
                // Gson returns null for null input, so a null string yields an empty LocalSetting.
                val localSetting =WMApplication.getInstance().gson.fromJson(s, LocalSetting::class.java)
                return localSetting ?: LocalSetting()
            }
        }
    }

    /**
     * Because the field is transient, Gson neither writes it into nor reads it from this class's
     * JSON, so it keeps its empty default after create.
     */
    @Transient
    @field:TransientField
    var localSetting: LocalSetting = LocalSetting()

    /**
     * Persists the account list and the hide flags as two separate writes.
     */
    fun saveChanges() {
        AppPreferences.setBindAccountSetting(this)
        AppSettings(WMApplication.getInstance()).saveLocalSetting(localSetting)
    }

    override fun toString(): String = WMApplication.getInstance().gson.toJson(this)

    companion object {
        @JvmStatic
        fun create(value: String): BindAccountSetting =
            WMApplication.getInstance().gson.fromJson(value, BindAccountSetting::class.java) ?: BindAccountSetting()
    }

}
