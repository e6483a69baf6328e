/*
 * Stores cached app data in the "wm_cache" preferences file through the SharedPrefsStore helpers.
 * Some entries are global, some are keyed by a number such as the year or parent, and some are
 * keyed by the current user id from UserSession. Objects are stored as Gson JSON strings and
 * rebuilt on read, and flags are stored as ints 1 or 0. The last four methods are aliases that
 * forward to the huang li and subscription-list methods.
 */
package cache;

import android.content.Context;
import android.text.TextUtils;

import app.base.util.UserSession;
import app.prefs.SharedPrefsStore;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;
import cn.cynevik.calendar.android.api.gson.SocialBindStatusResult;

import com.google.gson.Gson;

public class AppCache extends SharedPrefsStore {

    /**
     * Each key below is used as is or with an appended year, parent id or user id. Changing any of
     * them orphans values already saved under the old key.
     */
    private final String screenPhotoKey = "screen_photo";
    private final String subsListKeyPrefix = "subs_list_parent_v3_";
    private final String huangLiAutoKey = "subs_huang_li_auto";
    private final String festivalUpdateTimeKeyPrefix = "festival_update_time_";

    private final String weatherForecastKey = "weather_forecast";
    private final String socialBindStatusKeyPrefix = "key_social_bind_status_";
    private final String wechatFollowKeyPrefix = "key_wechat_follow_";
    private final String reminderGuideDataKey = "key_reminder_guide_data";

    @Override
    protected String getPrefsName() {
        return "wm_cache";
    }

    public ReminderGuideResult getReminderGuide() {
        // When nothing is stored, the getter returns a freshly built ReminderGuideResult instead
        // of null.
        String v = getString(reminderGuideDataKey);
        if (!TextUtils.isEmpty(v)) {
            return new Gson().fromJson(v, ReminderGuideResult.class);
        }
        return new ReminderGuideResult();
    }

    public SocialBindStatusResult getSocialBindStatus() {
        // Keyed by the current user id, so after a user switch this reads that user's entry. With
        // no entry stored, it returns a new empty result.
        String v = getString(socialBindStatusKeyPrefix + UserSession.getUserIdString());
        if (!TextUtils.isEmpty(v)) {
            return new Gson().fromJson(v, SocialBindStatusResult.class);
        }
        return new SocialBindStatusResult();
    }

    public String getWeatherForecast() {
        return getString(weatherForecastKey);
    }


    public boolean isHuangLiAutoEnabled() {
        // The key is passed through scopeKey first. Defaulting to 1 means the flag reads as
        // enabled until setHuangLiAuto(false) stores 0.
        return getIntOrDefault(scopeKey(huangLiAutoKey), 1) == 1;
    }

    public void saveReminderGuide(ReminderGuideResult result) {
        // Results that are null or not ok are ignored, so an earlier good value stays in the
        // cache.
        if (result != null && result.isOk()) {
            putString2(reminderGuideDataKey, new Gson().toJson(result));
        }
    }

    public void saveWeatherForecast(String weatherForecast) {
        putString2(weatherForecastKey, weatherForecast);
    }


    public void setHuangLiAuto(boolean enabled) {
        putInt2(scopeKey(huangLiAutoKey), enabled ? 1 : 0);
    }

    /**
     * Each call builds a new AppCache on the application context; no instance is shared.
     */
    public static AppCache getInstance() {
        return new AppCache(WMApplication.getInstance().getApplicationContext());
    }

    private AppCache(Context context) {
        super(context);
    }

    public long getFestivalUpdateTime(int year) {
        return getLong(festivalUpdateTimeKeyPrefix + year);
    }

    public String getSubsList(int parent) {
        return getString(subsListKeyPrefix + parent);
    }

    public boolean isWechatFollowEnabled() {
        // True only when the stored value for the current user equals 1, as written by
        // setWechatFollow(true).
        return getInt(wechatFollowKeyPrefix + UserSession.getUserIdString()) == 1;
    }

    public void saveSubsList(int parent, String json) {
        putString2(subsListKeyPrefix + parent, json);
    }

    public void saveFestivalUpdateTime(int year, long time) {
        putLong2(festivalUpdateTimeKeyPrefix + year, time);
    }

    /**
     * Returns the result of putString2 so callers can tell whether the write succeeded.
     */
    public boolean saveSocialBindStatus(SocialBindStatusResult result) {
        return putString2(socialBindStatusKeyPrefix + UserSession.getUserIdString(), new Gson().toJson(result));
    }

    public void setWechatFollow(boolean follow) {
        putInt2(wechatFollowKeyPrefix + UserSession.getUserIdString(), follow ? 1 : 0);
    }

    // The same entries under the names the subscription screen uses.

    public boolean isHuangLiPending() {
        return isHuangLiAutoEnabled();
    }

    public void setHuangLiPending(boolean pending) {
        setHuangLiAuto(pending);
    }

    public String getSubscriptionMoreJson(int parent) {
        return getSubsList(parent);
    }

    public void putSubscriptionMoreJson(int parent, String json) {
        saveSubsList(parent, json);
    }
}
