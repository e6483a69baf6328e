package app.prefs2

import android.content.Context
import android.content.SharedPreferences
import app.base.util.UserSession
import app.home2.HomeTab
import app.home2.HomeTabConfig
import app.model8.DayFlags
import app.model8.HomeCardSetting
import app.prefs.AppSettings
import app.util.Md5Utils
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity
import cn.cynevik.assistant.android.quickentry.setting.QuickEntrySettings
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting
import cn.cynevik.calendar.android.dao.PreferenceEntityDao
import cn.cynevik.calendar.android.more.settings.notice.EventDayNotificationSetting
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import java.util.Calendar

/**
 * The settings that sync with the account. Each is one PreferenceEntity row, named as on the
 * server; a local write updates the row and marks it modified, so the next preference sync pushes
 * it, and every value is also kept in the "wm_preferences" prefs file, per user, for fast reads.
 * PreferenceSyncTask hands pulled rows to savePreference.
 */
object AppPreferences {

    private const val PERSONAL_SIGN = "personal_sign"
    private const val HOME_CARD_SET = "home_card_set_v3.8"
    private const val EVERY_DAY_NOTICE = "every_day_notice_enabled"
    private const val EVERY_DAY_NOTIFICATION_SETTING = "every_day_notification_setting"
    private const val BIND_ACCOUNT_SETTING = "bind_account_setting"
    private const val SUBSCRIBE_CALENDAR_SETTING = "subscribe_calendar_setting"
    private const val QUICK_ENTRY_SETTING = "quick_entry_setting"
    private const val HOME_SHORTCUT_SET = "home_shortcut_set_v3"
    private const val SCHEDULE_SHOW_FESTIVAL = "schedule_show_festival"
    private const val HOME_TAB_SETTING = "home_tab_setting_v6"
    private const val SOUND_ON = "sound_on"
    private const val HOME_PAGER_SETTING = "home_pager_setting"
    private const val CALENDAR_STYLE = "calendar_style"
    private const val FIRST_DAY_OF_WEEK = "first_day_of_week"
    private const val USAGE_TIME = "usage_time"
    private const val NOTE_TAB_SPACE = "note_tab_space"
    private const val NOTE_IMG_ALIGN = "note_img_align"
    private const val NOTE_EMPTY_TITLE_AUTO_SCROLL = "note_empty_title_auto_scroll"
    private const val NOTE_READ_PASSWORD = "note_read_password"
    private const val NOTE_READ_PASSWORD_TIP = "note_read_password_tip"

    /** The card list used until the user arranges the home cards: only "schedule" hidden. */
    private const val DEFAULT_HOME_CARD_SET =
        "[{\"id\":\"cal\",\"show\":1},{\"id\":\"quick_entry\",\"show\":0},{\"id\":\"today\",\"show\":1},{\"id\":\"schedule\",\"show\":0},{\"id\":\"reminder\",\"show\":1}]"

    private const val DAY_MILLIS = 24L * 60 * 60 * 1000

    private val gson = Gson()

    private val prefs: SharedPreferences
        get() = WMApplication.getInstance().getSharedPreferences("wm_preferences", Context.MODE_PRIVATE)

    private fun key(userId: Int, name: String) = "${userId}_$name"

    private fun read(name: String): String? = prefs.getString(key(UserSession.getUserIdInt(), name), null)

    /**
     * Stores the value for the current user and writes it to the user's row, creating the row the
     * first time.
     */
    private fun write(name: String, value: String, isJson: Boolean = false) {
        val userId = UserSession.getUserIdInt()
        prefs.edit().putString(key(userId, name), value).apply()
        val dao = WMApplication.getInstance().daoSession.preferenceEntityDao
        val entity = dao.queryBuilder()
            .where(PreferenceEntityDao.Properties.User_id.eq(userId), PreferenceEntityDao.Properties.Name.eq(name))
            .unique()
        if (entity == null) {
            val created = PreferenceEntity()
            created.user_id = userId
            created.name = name
            created.value = value
            created.is_json = isJson
            created.setModifiedOnCreate()
            dao.insert(created)
        } else {
            entity.value = value
            entity.is_json = isJson
            entity.setModifiedOnUpdate()
            dao.update(entity)
        }
    }

    private fun readBoolean(name: String, default: Boolean): Boolean = read(name)?.let { it == "1" || it == "true" } ?: default

    private fun readInt(name: String, default: Int): Int = read(name)?.toIntOrNull() ?: default

    /**
     * Keeps a pulled or written row's value for fast reads; a deleted row clears it.
     */
    fun savePreference(entity: PreferenceEntity) {
        val k = key(entity.user_id, entity.name ?: return)
        if (entity.is_deleted) {
            prefs.edit().remove(k).apply()
        } else {
            prefs.edit().putString(k, entity.value).apply()
        }
    }

    /**
     * Fills the fast-read copy from rows that an older database held.
     */
    fun importPreferences(entities: List<PreferenceEntity>) {
        entities.forEach { savePreference(it) }
    }

    var personalSign: String
        get() = read(PERSONAL_SIGN) ?: ""
        set(value) = write(PERSONAL_SIGN, value)

    var isSoundOn: Boolean
        get() = readBoolean(SOUND_ON, true)
        set(value) = write(SOUND_ON, if (value) "1" else "0")

    var isEveryDayNotice: Boolean
        get() = readBoolean(EVERY_DAY_NOTICE, false)
        set(value) = write(EVERY_DAY_NOTICE, if (value) "1" else "0")

    fun getEveryDayNotificationSetting(): EventDayNotificationSetting =
        gson.fromJson(read(EVERY_DAY_NOTIFICATION_SETTING) ?: "{}", EventDayNotificationSetting::class.java)

    fun saveEveryDayNotificationSetting(value: EventDayNotificationSetting) =
        write(EVERY_DAY_NOTIFICATION_SETTING, gson.toJson(value), true)

    /**
     * Whether festivals show in the schedule lists and the calendar.
     */
    fun isCalendarShowFestival(): Boolean = readBoolean(SCHEDULE_SHOW_FESTIVAL, true)

    /** 0 is the day style of the calendar, 1 the week style. */
    var calendarStyle: Int
        get() = readInt(CALENDAR_STYLE, 0)
        set(value) = write(CALENDAR_STYLE, value.toString())

    fun calendarStyle(): Int = calendarStyle

    fun firstDayOfWeek(): Int = readInt(FIRST_DAY_OF_WEEK, Calendar.SUNDAY)

    /**
     * When the user started using the app, in milliseconds; 0 until it is known.
     */
    var usageTime: Long
        get() = read(USAGE_TIME)?.toLongOrNull() ?: 0L
        set(value) = write(USAGE_TIME, value.toString())

    fun hasUsed(): Boolean = usageTime > 0L

    /**
     * Days of use counting the first day: a start earlier today gives 1.
     */
    fun getUsageDays(): Int {
        val start = usageTime
        if (start <= 0L) {
            return 1
        }
        val first = Calendar.getInstance().apply { timeInMillis = start }
        val today = Calendar.getInstance()
        listOf(first, today).forEach {
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
        }
        return Math.round((today.timeInMillis - first.timeInMillis).toDouble() / DAY_MILLIS).toInt() + 1
    }

    val bindAccountSetting: BindAccountSetting
        get() {
            val setting = read(BIND_ACCOUNT_SETTING)?.let { gson.fromJson(it, BindAccountSetting::class.java) }
                ?: BindAccountSetting()
            setting.localSetting = BindAccountSetting.LocalSetting.create(AppSettings.getInstance().bindLocalSetting)
            return setting
        }

    fun setBindAccountSetting(value: BindAccountSetting) = write(BIND_ACCOUNT_SETTING, gson.toJson(value), true)

    val subscribeCalendarSetting: SubscribeCalendarSetting
        get() {
            val setting = read(SUBSCRIBE_CALENDAR_SETTING)?.let { gson.fromJson(it, SubscribeCalendarSetting::class.java) }
                ?: SubscribeCalendarSetting()
            setting.localSetting = SubscribeCalendarSetting.LocalSetting.create(AppSettings.getInstance().subscribeLocalSetting ?: "{}")
            return setting
        }

    fun setSubscribeCalendarSetting(value: SubscribeCalendarSetting) =
        write(SUBSCRIBE_CALENDAR_SETTING, gson.toJson(value), true)

    var quickEntrySetting: QuickEntrySettings
        get() = read(QUICK_ENTRY_SETTING)?.let { gson.fromJson(it, QuickEntrySettings::class.java) } ?: QuickEntrySettings()
        set(value) = write(QUICK_ENTRY_SETTING, gson.toJson(value), true)

    /**
     * The home cards as a JSON array of {"id", "show"} in display order.
     */
    var homeCardSet: String
        get() = read(HOME_CARD_SET) ?: DEFAULT_HOME_CARD_SET
        set(value) = write(HOME_CARD_SET, value, true)

    /**
     * Which home cards show, read from the card list.
     */
    @Throws(JSONException::class)
    fun getHomeCardConfig(): HomeCardSetting {
        val setting = HomeCardSetting()
        val array = JSONArray(homeCardSet)
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val show = item.optInt("show") == 1
            when (item.optString("id")) {
                "cal" -> setting.setShowCalendarCard(show)
                "quick_entry" -> setting.setShowQuickEntry(show)
                "today" -> setting.setShowTodayArrangement(show)
                "schedule" -> setting.setShowRecentArrangement(show)
                "reminder" -> setting.setShowReminder(show)
            }
        }
        return setting
    }

    /**
     * The home shortcuts as a JSON array of {"id", "show"}.
     */
    var homeShortcutSet: String
        get() = read(HOME_SHORTCUT_SET) ?: "[]"
        set(value) = write(HOME_SHORTCUT_SET, value, true)

    var homePagerSetting: DayFlags
        get() = read(HOME_PAGER_SETTING)?.let { DayFlags.Companion.fromJson(it) } ?: DayFlags(false, false, false)
        set(value) = write(HOME_PAGER_SETTING, value.toString(), true)

    var homeTabSetting: HomeTabConfig
        get() = read(HOME_TAB_SETTING)?.let { gson.fromJson(it, HomeTabConfig::class.java) } ?: getDefaultHomeTabSetting()
        set(value) = write(HOME_TAB_SETTING, gson.toJson(value), true)

    /**
     * The bar holds the today group's slot (today, calendar, schedules, reminders, subscriptions),
     * to-dos, notes, "more" (messages, goals, aims) and the add button, as the guide labels them.
     */
    fun getDefaultHomeTabSetting(): HomeTabConfig = HomeTabConfig(
        listOf(HomeTab.SIDEBAR, HomeTab.PLAN, HomeTab.NOTE, HomeTab.MORE, HomeTab.ADD_BUTTON),
        listOf(HomeTab.TODAY, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE),
        listOf(HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM)
    )

    var noteTabSpace: Int
        get() = readInt(NOTE_TAB_SPACE, 4)
        set(value) = write(NOTE_TAB_SPACE, value.toString())

    var noteImgAlign: Int
        get() = readInt(NOTE_IMG_ALIGN, 0)
        set(value) = write(NOTE_IMG_ALIGN, value.toString())

    /** "smooth", "instant" or "show": how an empty note title scrolls out of sight. */
    var noteEmptyTitleAutoScroll: String
        get() = read(NOTE_EMPTY_TITLE_AUTO_SCROLL) ?: "smooth"
        set(value) = write(NOTE_EMPTY_TITLE_AUTO_SCROLL, value)

    fun hasNoteReadPassword(): Boolean = !read(NOTE_READ_PASSWORD).isNullOrEmpty()

    /**
     * Only the password's MD5 is kept.
     */
    fun setNoteReadPassword(password: String, tip: String?) {
        write(NOTE_READ_PASSWORD, Md5Utils.md5OfString(password))
        write(NOTE_READ_PASSWORD_TIP, tip ?: "")
    }

    fun checkNoteReadPassword(password: String): Boolean =
        hasNoteReadPassword() && Md5Utils.md5OfString(password) == read(NOTE_READ_PASSWORD)

    fun getNoteReadPasswordTip(): String = read(NOTE_READ_PASSWORD_TIP) ?: ""
}
