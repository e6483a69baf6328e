/*
 * Keeps the subscribed ICS calendars together with a per-URL local record of which calendars are
 * hidden, and answers color and visibility queries for events. The calendar list and the local
 * record are saved separately through two stores, and saveChanges writes both. Local entries are
 * matched by URL and can outlive their calendar, so adjustLocalSetting prunes entries with no
 * matching subscription.
 */
package cn.cynevik.calendar.android.bind.setting

import androidx.annotation.Keep
import annotation.TransientField
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendarEvent
import calendarsetting.CalendarSetting
import app.prefs2.AppPreferences
import app.prefs.AppSettings
import app.schedule.model.ThemeColors

@Keep
data class SubscribeCalendarSetting(var subscribeCalendars: MutableList<SubscribeCalendar> = mutableListOf()) : CalendarSetting {
    // Not serialized with the calendars; stored separately through AppSettings.
    @TransientField
    @Transient
    var localSetting = LocalSetting()

    /**
     * Compares only URLs, so a local entry survives as long as any subscription shares its URL.
     */
    private fun exists(setting: LocalSetting.Setting): Boolean = subscribeCalendars.any { setting.url == it.url }

    fun add(subscribeCalendar: SubscribeCalendar) {
        // Equality here is whatever SubscribeCalendar defines, not a URL check.
        if (subscribeCalendars.contains(subscribeCalendar)) return
        subscribeCalendars.add(subscribeCalendar)
    }

    fun adjustLocalSetting() {
        // Collects entries first and removes them afterwards, so the list is not changed while
        // forEach walks it.
        val shouldRemoved = mutableListOf<LocalSetting.Setting>()
        localSetting.settings.forEach {
            if (exists(it)) return@forEach
            shouldRemoved.add(it)
        }
        // Stores the local record only when something was pruned; the calendar list itself is not
        // saved here.
        if (shouldRemoved.isNotEmpty()) {
            localSetting.settings.removeAll(shouldRemoved)
            val appSetting = AppSettings(WMApplication.getInstance())
            appSetting.setSubscribeLocalSetting(localSetting)
        }
    }

    /**
     * An event whose URL matches no subscription gets theme color 0.
     */
    fun getCalendarColor(event: SubscribeIcsCalendarEvent) = subscribeCalendars.find {
        it.url == event.getCalendarUrl()
    }?.color ?: ThemeColors.getThemeColor(0)

    fun isCalendarHide(event: SubscribeIcsCalendarEvent) = localSetting.isCalendarHide(event)

    fun isHide(subscribeCalendar: SubscribeCalendar): Boolean {
        return localSetting.isHide(subscribeCalendar)
    }

    fun remove(subscribeCalendar: SubscribeCalendar) {
        subscribeCalendars.remove(subscribeCalendar)
        // Changes memory only; nothing is stored until saveChanges runs.
        localSetting.settings.removeAll { it.match(subscribeCalendar) }
    }

    fun saveChanges() {
        AppPreferences.setSubscribeCalendarSetting(this)
        val appSetting = AppSettings(WMApplication.getInstance())
        appSetting.setSubscribeLocalSetting(localSetting)
    }

    fun setHide(subscribeCalendar: SubscribeCalendar, hide: Boolean) {
        localSetting.setHide(subscribeCalendar, hide)
    }

    override fun toString(): String {
        val gson = WMApplication.getInstance().getGson()
        return gson.toJson(this)
    }

    companion object {
        @JvmStatic
        fun create(json: String): SubscribeCalendarSetting {
            val gson = WMApplication.getInstance().getGson()
            // A null result from Gson falls back to an empty setting.
            return gson.fromJson(json, SubscribeCalendarSetting::class.java) ?: SubscribeCalendarSetting()
        }
    }

    @Keep
    data class LocalSetting(var settings: MutableList<Setting> = mutableListOf()) {

        // Creates and stores a setting for the calendar when none exists yet.
        @Synchronized
        private fun getSetting(calendar: SubscribeCalendar): Setting {
            // The lookup and insert run under one lock, so two callers cannot add duplicate
            // entries for the same calendar.
            return settings.find { it.match(calendar) } ?: Setting(calendar.url).also {
                settings.add(it)
            }
        }

        fun isCalendarHide(event: SubscribeIcsCalendarEvent): Boolean {
            // Unlike isHide, this never creates an entry, and a URL with no entry counts as
            // visible.
            return settings.find { it.url == event.getCalendarUrl() }?.hide ?: false
        }

        /**
         * For a calendar with no entry, this stores a new one and returns its default hide value
         * of true.
         */
        fun isHide(subscribeCalendar: SubscribeCalendar) = getSetting(subscribeCalendar).hide

        fun setHide(subscribeCalendar: SubscribeCalendar, hide: Boolean) {
            getSetting(subscribeCalendar).hide = hide
        }

        override fun toString(): String {
            val gson = WMApplication.getInstance().getGson()
            return gson.toJson(this)
        }

        companion object {
            @JvmStatic
            fun create(json: String): LocalSetting {
                val gson = WMApplication.getInstance().getGson()
                return gson.fromJson(json, LocalSetting::class.java) ?: LocalSetting()
            }
        }

        @Keep
        data class Setting @JvmOverloads constructor(var url: String = "", var hide: Boolean = true) {
            fun match(subscribeCalendar: SubscribeCalendar) = this.url == subscribeCalendar.url
        }
    }
}
