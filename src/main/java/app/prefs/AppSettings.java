/*
 * Wraps one SharedPreferences file with typed getters and setters, one key constant per setting,
 * grouped by the part of the app that uses them. Booleans go through the private getBoolean, so
 * each boolean's default is written in its getter; other types go through the superclass helpers.
 * Writes here use apply. Many public methods are second names that call a primary getter or setter
 * and so share its key. A few keys are prefixes completed with a theme id or a section name.
 * Values such as the theme style and the dark-mode test are worked out from several settings at
 * read time rather than stored.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Calendar;

import adapter.WeekPagerAdapter;
import app.menu.TimelineStyle;

import app.util.AppUtils;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.DarkAutoTimeConfig;

/**
 * The app's local settings in the "wm_settings" prefs file: theme, launch and login state, which
 * sections and calendar layers show, plan, note and sync options. Settings that sync with the
 * account live in AppPreferences instead. Several screens read one setting under names of their
 * own; each such group shares one key.
 */
public class AppSettings extends SharedPrefsStore {

    /** Theme modes: the picture theme, dark and light. */
    public static final int THEME_MODE_PICTURE = 19;
    public static final int THEME_MODE_DARK = 20;
    public static final int THEME_MODE_LIGHT = 21;

    /**
     * These strings are what is stored on disk. Renaming one leaves the old value orphaned, and
     * its getter falls back to the default. THEME_UNLOCKED and ENTRY_OPENED_DAY end in an
     * underscore because they are prefixes, completed with a theme id or a section name.
     */
    private static final String THEME_ID = "theme_id";
    private static final String THEME_MODE = "theme_mode";
    private static final String THEME_CHANGED = "theme_changed";
    private static final String THEME_UNLOCKED = "theme_unlocked_";
    private static final String DARK_AUTO = "dark_auto";
    private static final String DARK_AUTO_TIME = "dark_auto_time";
    private static final String LAST_NIGHT_MODE = "last_night_mode";
    private static final String PRIVACY_AGREED = "privacy_agreed";
    private static final String SHOW_GUIDE = "show_guide";
    private static final String BADGE_ENABLED = "badge_enabled";
    private static final String LOGGED_IN = "logged_in";
    private static final String UNLOGIN_ENABLED = "unlogin_enabled";
    private static final String OFFLINE_ENTRY = "offline_entry";
    private static final String NEW_USER = "new_user";
    private static final String IN_APP_AGREEMENT = "in_app_agreement";
    private static final String LOGIN_PROMPT = "login_prompt";
    private static final String UPGRADED = "upgraded";
    private static final String INIT_TIME = "init_time";
    private static final String VERSION_CODE = "version_code";
    private static final String UPGRADE_FLAG = "upgrade_flag";
    private static final String DB_ENCRYPTED = "db_encrypted";
    private static final String PUSH_ENABLED = "push_enabled";
    private static final String AIGC_ENABLED = "aigc_enabled";
    private static final String AIGC_ACTIVATED = "aigc_activated";
    private static final String AIGC_STATUS_NORMAL = "aigc_status_normal";
    private static final String SYNC_FLAG = "sync_flag";
    private static final String UNSYNCED_DATA = "unsynced_data";
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String INITIAL_SYNC = "initial_sync";
    private static final String IGNORED_VERSION = "ignored_version";
    private static final String DEVICE_COUNT = "device_count";
    /**
     * Stored as sync_audio_mobile; the key text and the constant name differ.
     */
    private static final String SYNC_AUDIO = "sync_audio_mobile";
    private static final String MINIMAL_MODE = "minimal_mode";
    private static final String SHOW_CALENDAR = "discover_calendar";
    private static final String SHOW_SCHEDULE = "discover_schedule";
    private static final String SHOW_REMINDER = "discover_reminder";
    private static final String SHOW_SUBSCRIPTION = "discover_subscription";
    private static final String SHOW_GOAL = "discover_goal";
    private static final String SHOW_WISH = "discover_wish";
    private static final String HOME_TAB = "home_tab";
    private static final String SIMPLE_HOME_TAB = "simple_home_tab";
    private static final String SHOW_FESTIVAL = "calendar_show_festival";
    private static final String SHOW_PLAN = "calendar_show_plan";
    private static final String SHOW_REMINDER_INFO = "calendar_show_reminder";
    private static final String SHOW_SUBS = "calendar_show_subs";
    /**
     * A key of its own, apart from SHOW_SUBS: the week view's switch and the calendar's
     * subscription switch are stored separately.
     */
    private static final String SHOW_BOOK_INFOS = "week_show_books";
    private static final String HIDE_EMPTY_CARDS = "hide_empty_cards";
    private static final String SHOW_ANNIVERSARY = "calendar_show_anniversary";
    private static final String SHOW_MEMORIAL_DAY = "calendar_show_memorial_day";
    private static final String CONTAIN_BIRTHDAY = "agenda_birthday";
    private static final String CONTAIN_LUNAR_ANNIVERSARY = "agenda_lunar_anniversary";
    private static final String CONTAIN_SOLAR_ANNIVERSARY = "agenda_solar_anniversary";
    private static final String CONTAIN_TYPE3_EVENTS = "agenda_type3";
    private static final String WEEK_SCHEDULES_VIEW_TYPE = "week_schedules_view_type";
    private static final String TODAY_SCHEDULES_MODE = "today_schedules_mode";
    private static final String BOOK_MODE = "calendar_book_mode";
    private static final String SHOW_PHONE_CALENDAR = "show_phone_calendar";
    private static final String BIND_LOCAL_SETTING = "bind_account_local_setting";
    private static final String SUBSCRIBE_LOCAL_SETTING = "subscribe_calendar_local_setting";
    private static final String PLAN_ADD_HIDDEN = "plan_add_hidden";
    private static final String PLAN_SHOW_COMPLETED = "plan_show_completed";
    private static final String PLAN_FILED_AUTO = "plan_filed_auto";
    private static final String PLAN_FILED_MONTHS = "plan_filed_months";
    private static final String REMIND_TIME = "remind_time";
    private static final String CARD_TIP_SHOWN = "reminder_card_tip_shown";
    private static final String NOTE_EXPORT_DIR = "note_export_dir";
    private static final String NOTE_BACKUP_DONE = "note_backup_done";
    private static final String FLOAT_MENU_TIP = "float_menu_tip";
    private static final String NOTE_PREFERENCE = "note_preference";
    private static final String MESSAGE_NOTIFICATION = "message_notification";
    private static final String AUTO_BACKUP = "auto_backup";
    private static final String VIBRATE = "vibrate";
    private static final String LANGUAGE_INDEX = "language_index";
    private static final String AIM_CHANGE_TIME = "aim_change_time";
    private static final String SCHEDULE_CHANGE_TIME = "schedule_change_time";
    private static final String SUBSCRIPTION_CHANGE_TIME = "subscription_change_time";
    private static final String ENTRY_OPENED_DAY = "entry_opened_day_";
    private static final String FIRST_RUN = "first_run";
    private static final String PLAN_TIP_PENDING = "plan_tip_pending";
    private static final String NOTE_TIP_PENDING = "note_tip_pending";
    private static final String PROMPT_COUNT = "vip_prompt_count";
    private static final String LAST_PROMPT_TIME = "vip_last_prompt_time";
    private static final String AI_QUOTA_LOW = "ai_quota_low";
    private static final String AI_QUOTA_EXHAUSTED = "ai_quota_exhausted";
    /**
     * Read by ServerAddressInterceptor for every request, so a change takes effect on the next
     * request.
     */
    private static final String SERVER_ADDRESS = "server_address";

    public AppSettings(Context context) {
        super(context);
    }

    /**
     * A new wrapper on the application context each call, as AppCache does.
     */
    public static AppSettings getInstance() {
        return new AppSettings(WMApplication.getInstance());
    }

    @Override
    protected String getPrefsName() {
        return "wm_settings";
    }

    /**
     * The default comes from each caller. Each boolean key is read in exactly one place, so that
     * place sets its default; a second getter on the same key would need to pass the same default
     * to agree with it.
     */
    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * apply updates the in-memory values at once and writes the file in the background, so a read
     * right after a write sees the new value.
     */
    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The long counterpart of putBoolean; longs are read back through the superclass getLong.
     */
    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    // ---------- theme ----------

    public int getThemeId() {
        return getInt(THEME_ID);
    }

    public void setThemeId(int themeId) {
        putInt2(THEME_ID, themeId);
    }

    public boolean isThemeUnlocked(int themeId) {
        // The key is the prefix plus the id, e.g. theme 7 is stored under theme_unlocked_7. A
        // theme never unlocked reads as false.
        return getBoolean(THEME_UNLOCKED + themeId, false);
    }

    public void unlockTheme(int themeId) {
        putBoolean(THEME_UNLOCKED + themeId, true);
    }

    /**
     * The mode picked by hand: picture (the default), dark or light.
     */
    public int getThemeMode() {
        // Uses getIntOrDefault rather than getInt, so a mode never set reads as
        // THEME_MODE_PICTURE.
        return getIntOrDefault(THEME_MODE, THEME_MODE_PICTURE);
    }

    public void setThemeMode(int mode) {
        putInt2(THEME_MODE, mode);
    }

    /**
     * The mode the screens draw with: dark whenever isDarkMode says so, and otherwise the picked
     * mode, with a picked dark mode that the automatic switch turned off shown light.
     */
    public int getThemeStyle() {
        if (isDarkMode()) {
            return THEME_MODE_DARK;
        }
        int mode = getThemeMode();
        // Reached only when isDarkMode is false. With the automatic switch off, a picked dark mode
        // would already have made isDarkMode true, so mapping DARK to LIGHT here only matters with
        // the switch on and outside the dark window. Worked through: switch on, now outside the
        // window, mode 20 gives 21; mode 19 gives 19.
        return mode == THEME_MODE_DARK ? THEME_MODE_LIGHT : mode;
    }

    /**
     * With the automatic switch on, dark follows the system's night mode or the configured time
     * window; otherwise it is the picked dark mode.
     */
    public boolean isDarkMode() {
        if (isDarkAutoEnabled()) {
            DarkAutoTimeConfig config = getDarkAutoTimeConfig();
            // Following the system ignores any stored time window.
            if (config.isFollowSys()) {
                return AppUtils.isNightModeOn();
            }
            Calendar now = Calendar.getInstance();
            // The time of day becomes minutes since midnight before the window test: 22:30 gives
            // 22 * 60 + 30 = 1350.
            return config.contains(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        }
        // With the switch off, dark depends only on the picked mode.
        return getThemeMode() == THEME_MODE_DARK;
    }

    public boolean isDarkAutoEnabled() {
        return getBoolean(DARK_AUTO, false);
    }

    public boolean isDarkAutoSwitchChecked() {
        return isDarkAutoEnabled();
    }

    public void setDarkAutoEnabled(boolean enabled) {
        putBoolean(DARK_AUTO, enabled);
    }

    /**
     * Picking a mode by hand turns the automatic switch off.
     */
    public void setFollowSystem(boolean follow) {
        // Writes the automatic dark switch itself: passing true turns it on, and passing false
        // turns it off.
        setDarkAutoEnabled(follow);
    }

    /**
     * The stored window, or one that follows the system when none is stored.
     */
    public DarkAutoTimeConfig getDarkAutoTimeConfig() {
        String json = getString(DARK_AUTO_TIME);
        if (TextUtils.isEmpty(json)) {
            return new DarkAutoTimeConfig();
        }
        // A new Gson each call. A stored string that is not valid JSON for DarkAutoTimeConfig
        // makes Gson throw rather than fall back to the default.
        return new Gson().fromJson(json, DarkAutoTimeConfig.class);
    }

    public void setDarkAutoTimeConfig(DarkAutoTimeConfig config) {
        putString2(DARK_AUTO_TIME, new Gson().toJson(config));
    }

    public boolean hasThemeSetting() {
        return getBoolean(THEME_CHANGED, false);
    }

    public void setThemeChanged(boolean changed) {
        putBoolean(THEME_CHANGED, changed);
    }

    public boolean getLastNightMode() {
        return getBoolean(LAST_NIGHT_MODE, false);
    }

    public void setLastNightMode(boolean nightMode) {
        putBoolean(LAST_NIGHT_MODE, nightMode);
    }

    // ---------- launch, login and account ----------

    public boolean isPrivacyAgreed() {
        return getBoolean(PRIVACY_AGREED, false);
    }

    /**
     * Set once the user went past the login screen with the privacy terms ticked.
     */
    public void setAccountPrompted(boolean prompted) {
        // Writes the same key that isPrivacyAgreed reads; revokePrivacyAgreement clears it.
        putBoolean(PRIVACY_AGREED, prompted);
    }

    public void revokePrivacyAgreement() {
        putBoolean(PRIVACY_AGREED, false);
    }

    public boolean shouldShowGuide() {
        // Defaults to true, so the guide shows on a fresh install until setGuideShown(false) is
        // called.
        return getBoolean(SHOW_GUIDE, true);
    }

    /**
     * Whether the launcher icon shows the top reminder's day count; off until a setting turns it
     * on.
     */
    public boolean isBadgeEnabled() {
        return getBoolean(BADGE_ENABLED, false);
    }

    /**
     * Stores whether the guide still has to show; the guide passes false once it is done.
     */
    public void setGuideShown(boolean show) {
        putBoolean(SHOW_GUIDE, show);
    }

    public boolean isLoggedIn() {
        return getBoolean(LOGGED_IN, false);
    }

    public boolean isLogin() {
        // Second name for isLoggedIn; same key.
        return isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean(LOGGED_IN, loggedIn);
    }

    /**
     * The account screen's name for setAccountPrompted: it marks the same steps that the main
     * login screen marks with it, a failed login and skipping login too.
     */
    public void setLoginCompleted(boolean completed) {
        setAccountPrompted(completed);
    }

    /**
     * Set when the user chose to use the app without an account.
     */
    public void setUnLoginEnabled(boolean enabled) {
        putBoolean(UNLOGIN_ENABLED, enabled);
    }

    /**
     * Reads the key that setUnLoginEnabled writes.
     */
    public boolean isStandaloneMode() {
        return getBoolean(UNLOGIN_ENABLED, false);
    }

    public boolean isOfflineEntryEnabled() {
        return getBoolean(OFFLINE_ENTRY, true);
    }

    public void setNewUser(boolean newUser) {
        putBoolean(NEW_USER, newUser);
    }

    /**
     * Whether agreements open in the browser rather than in the app's page.
     */
    public boolean isInAppAgreementEnabled() {
        return getBoolean(IN_APP_AGREEMENT, false);
    }

    public void setLoginPromptEnabled(boolean enabled) {
        putBoolean(LOGIN_PROMPT, enabled);
    }

    public void setUpgraded(boolean upgraded) {
        putBoolean(UPGRADED, upgraded);
    }

    /**
     * True until the first initialisation time is stored.
     */
    public boolean isFirstInit() {
        return getLong(INIT_TIME) == 0L;
    }

    public void setInitTime(long time) {
        putLong(INIT_TIME, time);
    }

    /**
     * True once per new app version: stores the running version code and says whether it differs
     * from the one stored before.
     */
    public boolean checkUpgradeFlag() {
        int versionCode;
        try {
            // versionCode of this app's own package. NameNotFoundException makes the method return
            // false without storing anything.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Example: a stored 120 with 121 running stores 121 and returns true, and the next call
        // returns false. A stored 0 is taken as no earlier version, so the first run stores the
        // code and returns false.
        int stored = getInt(VERSION_CODE);
        if (stored == versionCode) {
            return false;
        }
        putInt2(VERSION_CODE, versionCode);
        return stored != 0;
    }

    public void setUpgradeFlag(boolean flag) {
        putBoolean(UPGRADE_FLAG, flag);
    }

    public boolean isDbEncrypted() {
        return getBoolean(DB_ENCRYPTED, false);
    }

    public boolean isPushEnabled() {
        return getBoolean(PUSH_ENABLED, true);
    }

    /**
     * Server notices are posted only while push is on.
     */
    public boolean isEnabled() {
        // Second name for isPushEnabled, on by default.
        return isPushEnabled();
    }

    // ---------- AI assistant ----------

    public boolean isAigcEnabled() {
        return getBoolean(AIGC_ENABLED, false);
    }

    public void setAigcEnabled(boolean enabled) {
        putBoolean(AIGC_ENABLED, enabled);
    }

    public void setAigcActivated(boolean activated) {
        putBoolean(AIGC_ACTIVATED, activated);
    }

    /**
     * The assistant's terms count as agreed once the service was activated.
     */
    public boolean isAigcPrivacyAgreed() {
        // Reads the key that setAigcActivated writes; there is no separate agreement key.
        return getBoolean(AIGC_ACTIVATED, false);
    }

    public void setAigcStatusNormal(boolean normal) {
        putBoolean(AIGC_STATUS_NORMAL, normal);
    }

    // ---------- sync ----------

    /**
     * Set after a database upgrade that needs a full sync.
     */
    public boolean isSyncFlagSet() {
        return getBoolean(SYNC_FLAG, false);
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        // Writes the key that isSyncFlagSet reads.
        putBoolean(SYNC_FLAG, needsRefresh);
    }

    public void setHasUnsyncedData(boolean hasUnsyncedData) {
        putBoolean(UNSYNCED_DATA, hasUnsyncedData);
    }

    /** A note saved on this device is local data that the server has not received yet. */
    public void onNoteAdded() {
        // Only raises the flag; clearing it goes through setHasUnsyncedData(false).
        setHasUnsyncedData(true);
    }

    public long getLastSyncTime() {
        return getLong(LAST_SYNC_TIME);
    }

    public void setLastSyncTime(long time) {
        putLong(LAST_SYNC_TIME, time);
    }

    public boolean isInitialSync() {
        return getBoolean(INITIAL_SYNC, true);
    }

    public void setInitialSync(boolean initial) {
        putBoolean(INITIAL_SYNC, initial);
    }

    public boolean isVersionIgnored(String version) {
        // A null version is never ignored, and the stored value is not read then. Only one ignored
        // version is kept.
        return version != null && version.equals(getString(IGNORED_VERSION));
    }

    /**
     * Ignores the given version in later update checks.
     */
    public void ignoreVersion(String version) {
        // Replaces any earlier ignored version, so ignoring 2.1 makes 2.0 count again.
        putString2(IGNORED_VERSION, version);
    }

    public int getDeviceCount() {
        return getInt(DEVICE_COUNT);
    }

    /**
     * Whether voice attachments also sync over mobile data, not only over Wi-Fi.
     */
    public boolean isSyncAudio() {
        return getBoolean(SYNC_AUDIO, false);
    }

    public void setSyncAudio(boolean sync) {
        putBoolean(SYNC_AUDIO, sync);
    }

    public boolean isMobileNetworkAudioSyncEnabled() {
        return isSyncAudio();
    }

    // ---------- sections of the discover page and the minimal home ----------

    public boolean isMinimalMode() {
        return getBoolean(MINIMAL_MODE, false);
    }

    /**
     * Every section switch on this page defaults to shown.
     */
    public boolean isCalendarEnabled() {
        return getBoolean(SHOW_CALENDAR, true);
    }

    public void setCalendarEnabled(boolean enabled) {
        putBoolean(SHOW_CALENDAR, enabled);
    }

    public boolean isScheduleEnabled() {
        return getBoolean(SHOW_SCHEDULE, true);
    }

    public void setScheduleEnabled(boolean enabled) {
        putBoolean(SHOW_SCHEDULE, enabled);
    }

    public boolean isReminderEnabled() {
        return getBoolean(SHOW_REMINDER, true);
    }

    public void setReminderEnabled(boolean enabled) {
        putBoolean(SHOW_REMINDER, enabled);
    }

    public boolean isSubscriptionEnabled() {
        return getBoolean(SHOW_SUBSCRIPTION, true);
    }

    public void setSubscriptionEnabled(boolean enabled) {
        putBoolean(SHOW_SUBSCRIPTION, enabled);
    }

    public boolean isGoalEnabled() {
        return getBoolean(SHOW_GOAL, true);
    }

    public void setGoalEnabled(boolean enabled) {
        putBoolean(SHOW_GOAL, enabled);
    }

    public boolean isWishEnabled() {
        return getBoolean(SHOW_WISH, true);
    }

    public void setWishEnabled(boolean enabled) {
        putBoolean(SHOW_WISH, enabled);
    }

    /**
     * Each alias from here to isAimEnabled calls one of the six primary getters above and so reads
     * the same key; isAimEnabled, for example, reads discover_wish.
     */
    public boolean isCalendarShown() {
        return isCalendarEnabled();
    }

    public boolean isScheduleShown() {
        return isScheduleEnabled();
    }

    public boolean isReminderShown() {
        return isReminderEnabled();
    }

    public boolean isSubscriptionShown() {
        return isSubscriptionEnabled();
    }

    public boolean isGoalsShown() {
        return isGoalEnabled();
    }

    public boolean isWishShown() {
        return isWishEnabled();
    }

    public boolean isShowCalendar() {
        return isCalendarEnabled();
    }

    public boolean isShowSchedule() {
        return isScheduleEnabled();
    }

    public boolean isShowReminder() {
        return isReminderEnabled();
    }

    public boolean isShowGoals() {
        return isGoalEnabled();
    }

    public boolean isShowWish() {
        return isWishEnabled();
    }

    public boolean isSubscribeEnabled() {
        return isSubscriptionEnabled();
    }

    public boolean isGoalsEnabled() {
        return isGoalEnabled();
    }

    public boolean isAimEnabled() {
        return isWishEnabled();
    }

    public int getHomeTab() {
        return getInt(HOME_TAB);
    }

    public void setHomeTab(int tab) {
        putInt2(HOME_TAB, tab);
    }

    public int getSimpleHomeTab() {
        return getInt(SIMPLE_HOME_TAB);
    }

    public void setSimpleHomeTab(int tab) {
        putInt2(SIMPLE_HOME_TAB, tab);
    }

    public int getDefaultTab() {
        // Returns the minimal home's tab, not the one getHomeTab reads.
        return getSimpleHomeTab();
    }

    // ---------- what the calendar views show ----------

    public boolean isOption1Enabled() {
        // Option1 to Option4 map in order to the festival, plan, reminder and subscription keys,
        // and each defaults to shown.
        return getBoolean(SHOW_FESTIVAL, true);
    }

    public void setOption1Enabled(boolean enabled) {
        putBoolean(SHOW_FESTIVAL, enabled);
    }

    public boolean isOption2Enabled() {
        return getBoolean(SHOW_PLAN, true);
    }

    public void setOption2Enabled(boolean enabled) {
        putBoolean(SHOW_PLAN, enabled);
    }

    public boolean isOption3Enabled() {
        return getBoolean(SHOW_REMINDER_INFO, true);
    }

    public void setOption3Enabled(boolean enabled) {
        putBoolean(SHOW_REMINDER_INFO, enabled);
    }

    public boolean isOption4Enabled() {
        return getBoolean(SHOW_SUBS, true);
    }

    public void setOption4Enabled(boolean enabled) {
        putBoolean(SHOW_SUBS, enabled);
    }

    /**
     * The week view shows subscribed calendars with the same switch.
     */
    public void updateOption4(boolean enabled) {
        // Writes week_show_books, which getShowBookInfos reads; the key that isOption4Enabled
        // reads is left unchanged.
        putBoolean(SHOW_BOOK_INFOS, enabled);
    }

    public boolean getShowBookInfos() {
        return getBoolean(SHOW_BOOK_INFOS, true);
    }

    public boolean getShowPlanInfo() {
        return isOption2Enabled();
    }

    public boolean getShowReminderInfo() {
        return isOption3Enabled();
    }

    public boolean isShowFestivals() {
        return isOption1Enabled();
    }

    /**
     * The schedule lists follow the calendar's festival and subscription switches.
     */
    public boolean isShowFestival() {
        return isOption1Enabled();
    }

    public boolean isShowSubscription() {
        return isOption4Enabled();
    }

    public boolean isHideEmptyCards() {
        return getBoolean(HIDE_EMPTY_CARDS, false);
    }

    public boolean isShowAnniversary() {
        return getBoolean(SHOW_ANNIVERSARY, true);
    }

    public boolean isShowMemorialDay() {
        return getBoolean(SHOW_MEMORIAL_DAY, true);
    }

    public boolean isContainBirthday() {
        return getBoolean(CONTAIN_BIRTHDAY, true);
    }

    public boolean isContainLunarAnniversary() {
        return getBoolean(CONTAIN_LUNAR_ANNIVERSARY, true);
    }

    public boolean isContainSolarAnniversary() {
        return getBoolean(CONTAIN_SOLAR_ANNIVERSARY, true);
    }

    public boolean isContainType3Events() {
        return getBoolean(CONTAIN_TYPE3_EVENTS, true);
    }

    public WeekPagerAdapter.ViewMode getWeekSchedulesViewType() {
        WeekPagerAdapter.ViewMode[] modes = WeekPagerAdapter.ViewMode.values();
        // The stored int is an enum ordinal. A value out of range, e.g. 5 when there are three
        // modes, falls back to the first mode. Reordering the enum changes what stored values
        // mean.
        int index = getInt(WEEK_SCHEDULES_VIEW_TYPE);
        return index >= 0 && index < modes.length ? modes[index] : modes[0];
    }

    public void setWeekSchedulesViewType(WeekPagerAdapter.ViewMode viewType) {
        putInt2(WEEK_SCHEDULES_VIEW_TYPE, viewType.ordinal());
    }

    public TimelineStyle getTodaySchedulesMode() {
        TimelineStyle[] styles = TimelineStyle.values();
        int index = getInt(TODAY_SCHEDULES_MODE);
        // Same ordinal scheme as getWeekSchedulesViewType, with the first style as the fallback.
        return index >= 0 && index < styles.length ? styles[index] : styles[0];
    }

    public void setTodaySchedulesMode(TimelineStyle mode) {
        putInt2(TODAY_SCHEDULES_MODE, mode.ordinal());
    }

    public boolean isBookMode() {
        return getBoolean(BOOK_MODE, true);
    }

    public void setBookMode(boolean bookMode) {
        putBoolean(BOOK_MODE, bookMode);
    }

    public boolean isShowPhoneCalendar() {
        return getBoolean(SHOW_PHONE_CALENDAR, false);
    }

    public void setShowPhoneCalendar(boolean show) {
        putBoolean(SHOW_PHONE_CALENDAR, show);
    }

    public boolean isPhoneCalendarEnabled() {
        // The aliases here all read or write show_phone_calendar, off by default.
        return isShowPhoneCalendar();
    }

    public void setPhoneCalendarEnabled(boolean enabled) {
        setShowPhoneCalendar(enabled);
    }

    public boolean isSystemCalendarEnabled() {
        return isShowPhoneCalendar();
    }

    /**
     * The hide switches of bound accounts and subscribed calendars stay on this device; they are
     * not synced. Each LocalSetting is stored as the JSON its toString gives.
     */
    public void saveLocalSetting(Object localSetting) {
        // Stores whatever toString returns; a null argument throws NullPointerException.
        putString2(BIND_LOCAL_SETTING, localSetting.toString());
    }

    public String getBindLocalSetting() {
        return getString(BIND_LOCAL_SETTING);
    }

    public void setSubscribeLocalSetting(Object localSetting) {
        putString2(SUBSCRIBE_LOCAL_SETTING, localSetting.toString());
    }

    public String getSubscribeLocalSetting() {
        return getString(SUBSCRIBE_LOCAL_SETTING);
    }

    // ---------- plans, reminders and notes ----------

    public boolean isAddButtonHidden() {
        return getBoolean(PLAN_ADD_HIDDEN, false);
    }

    public boolean isShowCompleted() {
        return getBoolean(PLAN_SHOW_COMPLETED, true);
    }

    public void setShowCompleted(boolean show) {
        putBoolean(PLAN_SHOW_COMPLETED, show);
    }

    public void setPlanShowCompleted(boolean show) {
        setShowCompleted(show);
    }

    /**
     * Whether completed plans are filed away by themselves after getFieldTime months.
     */
    public boolean isSwitchAuto() {
        return getBoolean(PLAN_FILED_AUTO, false);
    }

    public void setSwitchAuto(boolean auto) {
        putBoolean(PLAN_FILED_AUTO, auto);
    }

    public boolean isFiledEnabled() {
        return isSwitchAuto();
    }

    public float getFieldTime() {
        // A float, so half months are allowed; the default is one month.
        return prefs.getFloat(PLAN_FILED_MONTHS, 1f);
    }

    public void setFieldTime(float months) {
        prefs.edit().putFloat(PLAN_FILED_MONTHS, months).apply();
    }

    public float getKeepMonths() {
        return getFieldTime();
    }

    public void setRemindTimeMillis(long millis) {
        putLong(REMIND_TIME, millis);
    }

    public boolean shouldShowCardTip() {
        // Inverted: true until markCardFlipped stores the flag.
        return !getBoolean(CARD_TIP_SHOWN, false);
    }

    public void markCardFlipped() {
        putBoolean(CARD_TIP_SHOWN, true);
    }

    public String getNoteExportDirUri() {
        return getString(NOTE_EXPORT_DIR);
    }

    public void setNoteExportDirUri(String uri) {
        putString2(NOTE_EXPORT_DIR, uri);
    }

    public boolean isNoteBackupDone() {
        return getBoolean(NOTE_BACKUP_DONE, false);
    }

    public void setNoteBackupDone(boolean done) {
        putBoolean(NOTE_BACKUP_DONE, done);
    }

    public boolean isFloatMenuTipEnabled() {
        return getBoolean(FLOAT_MENU_TIP, true);
    }

    /**
     * The "don't show again" tick of the floating menu tip.
     */
    public void setFloatMenuTipChecked(boolean checked) {
        // Inverted: a ticked box stores false, so isFloatMenuTipEnabled then returns false.
        putBoolean(FLOAT_MENU_TIP, !checked);
    }

    public boolean isPreferenceEnabled() {
        return getBoolean(NOTE_PREFERENCE, false);
    }

    // ---------- other settings ----------

    public boolean isMessageNotificationEnabled() {
        return getBoolean(MESSAGE_NOTIFICATION, true);
    }

    public void setMessageNotificationEnabled(boolean enabled) {
        putBoolean(MESSAGE_NOTIFICATION, enabled);
    }

    public boolean isAutoBackupEnabled() {
        return getBoolean(AUTO_BACKUP, false);
    }

    public void setAutoBackupEnabled(boolean enabled) {
        putBoolean(AUTO_BACKUP, enabled);
    }

    public boolean isVibrateEnabled() {
        return getBoolean(VIBRATE, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        putBoolean(VIBRATE, enabled);
    }

    public int getLanguageIndex() {
        return getInt(LANGUAGE_INDEX);
    }

    public void setLanguageIndex(int index) {
        putInt2(LANGUAGE_INDEX, index);
    }

    // ---------- change times behind the quick entry red dots ----------

    public void setAimChangeTime(long time) {
        putLong(AIM_CHANGE_TIME, time);
    }

    public void setAimRefreshTime(long time) {
        // Second name for setAimChangeTime; same key.
        setAimChangeTime(time);
    }

    public void setScheduleChangedTime(long time) {
        putLong(SCHEDULE_CHANGE_TIME, time);
    }

    public void setWidgetRefreshTime(long time) {
        // Writes the schedule change time, the same key as setScheduleChangedTime.
        setScheduleChangedTime(time);
    }

    public void setDataChangeTime(long time) {
        putLong(SUBSCRIPTION_CHANGE_TIME, time);
    }

    public void setReminderEntryOpenedDay(long day) {
        // The full key is the prefix plus the section, e.g. entry_opened_day_reminder; each entry
        // has a key of its own.
        putLong(ENTRY_OPENED_DAY + "reminder", day);
    }

    public void setAimEntryOpenedDay(long day) {
        putLong(ENTRY_OPENED_DAY + "aim", day);
    }

    public void setGoalsEntryOpenedDay(long day) {
        putLong(ENTRY_OPENED_DAY + "goals", day);
    }

    public void setScheduleEntryOpenedDay(long day) {
        putLong(ENTRY_OPENED_DAY + "schedule", day);
    }

    public void setSubscribeEntryOpenedDay(long day) {
        putLong(ENTRY_OPENED_DAY + "subscribe", day);
    }

    // ---------- main screen ----------

    public boolean isFirstRun() {
        return getBoolean(FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        putBoolean(FIRST_RUN, firstRun);
    }

    /** Whether the plan tab still shows its first-visit tip. */
    public boolean isPlanTipPending() {
        return getBoolean(PLAN_TIP_PENDING, true);
    }

    public void setPlanTipPending(boolean pending) {
        putBoolean(PLAN_TIP_PENDING, pending);
    }

    public boolean isNoteTipPending() {
        return getBoolean(NOTE_TIP_PENDING, true);
    }

    public void setNoteTipPending(boolean pending) {
        putBoolean(NOTE_TIP_PENDING, pending);
    }

    public boolean isHapticEnabled() {
        // Same key as isVibrateEnabled.
        return isVibrateEnabled();
    }

    /** How often the VIP offer was shown, and when last. */
    public int getPromptCount() {
        return getInt(PROMPT_COUNT);
    }

    public void setPromptCount(int count) {
        putInt2(PROMPT_COUNT, count);
    }

    public long getLastPromptTime() {
        return getLong(LAST_PROMPT_TIME);
    }

    public void setLastPromptTime(long time) {
        putLong(LAST_PROMPT_TIME, time);
    }

    /** Set once the low or the exhausted AI quota alert was shown. */
    public void setAiQuotaLow(boolean shown) {
        putBoolean(AI_QUOTA_LOW, shown);
    }

    public void setAiQuotaExhausted(boolean shown) {
        putBoolean(AI_QUOTA_EXHAUSTED, shown);
    }

    /**
     * A base URL such as http://127.0.0.1:8080 whose scheme, host and port replace those of the
     * app's .example servers (ServerAddressInterceptor); unset, requests go where they name.
     */
    public String getServerAddress() {
        // May come back unset; the interceptor then sends requests unchanged, and an address that
        // HttpUrl cannot parse is treated the same way.
        return getString(SERVER_ADDRESS);
    }

    public void setServerAddress(String address) {
        putString2(SERVER_ADDRESS, address);
    }
}
