/*
 * Holds the quick entry state: which shortcut types are on, their order, and whether the quick
 * entry card shows on the home screen. Shortcut flags live in a QuickEntrySettings object, with
 * enabledEntries as the ordered list of switched-on types; each setter updates both, writes the
 * order into the settings, stores them in AppPreferences and posts a notice. The show flag lives
 * in the home card list, stored as a JSON string, of which showConfig is the quick entry item.
 * When a preference sync reports changes, the matching state is reloaded and a counter LiveData is
 * bumped so observers re-read.
 */
package app.quickentry2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.entry.ShortcutType;
import app.events3.EventSenderA;
import app.homecard.HomeCardChangedEvent;
import app.prefs2.AppPreferences;
import app.quickentry.QuickEntryUtils;
import app.state.PreferenceSyncEvent;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.quickentry.setting.QuickEntrySettings;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class QuickEntryViewModel extends ViewModel {

    /**
     * Counter with no payload: each home card reload adds one, so an observer treats any new value
     * as a cue to re-read isShowEntry.
     */
    private final MutableLiveData<Integer> showVersion = new MutableLiveData<>();
    /**
     * Same as showVersion, but bumped when the quick entry settings are reloaded from a sync.
     */
    private final MutableLiveData<Integer> syncVersion = new MutableLiveData<>();
    /**
     * Ordered list of enabled shortcut types. The field is final, so reloads clear and refill it
     * in place instead of replacing it.
     */
    private final List<ShortcutType> enabledEntries;
    private QuickEntrySettings settings;
    private JSONObject showConfig = new JSONObject();
    private boolean showEntry;

    /**
     * Order matters: showConfig must load before the show flag is read, and settings must load
     * before the list is built from them. A malformed home card string makes construction throw
     * JSONException.
     */
    public QuickEntryViewModel() throws JSONException {
        showConfig = loadShowConfig();
        showEntry = readShowFlag();
        settings = AppPreferences.INSTANCE.getQuickEntrySetting();
        // A mutable copy, so the add and remove calls below change this list only.
        enabledEntries = CollectionsKt.toMutableList(QuickEntryUtils.getSortedEntryIds(settings));
        EventBusHelper.registerSafely(this);
    }

    /**
     * Returns the first item whose id is "quick_entry". If none matches, it returns an empty
     * object, which reads as not shown.
     */
    private JSONObject loadShowConfig() throws JSONException {
        JSONArray list = new JSONArray(AppPreferences.INSTANCE.getHomeCardSet());
        int size = list.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = list.getJSONObject(i);
            // getString throws JSONException for an item without "id", and the exception reaches
            // the caller.
            if (Intrinsics.areEqual(item.getString("id"), "quick_entry")) {
                Intrinsics.checkNotNull(item);
                return item;
            }
        }
        return new JSONObject();
    }

    /**
     * Stores the settings object. Callers run persistSettings first so that the stored order
     * matches enabledEntries.
     */
    private void saveSettings() {
        AppPreferences.INSTANCE.setQuickEntrySetting(settings);
        EventSenderA.companion.post();
    }

    /**
     * Works on a fresh parse of the stored list, copying only the show value into each item with
     * id "quick_entry", then writes the whole list back. If no item matches, the list is stored
     * unchanged and HomeCardChangedEvent is still posted.
     */
    private void persistShowConfig() throws JSONException {
        JSONArray list = new JSONArray(AppPreferences.INSTANCE.getHomeCardSet());
        int size = list.length();
        for (int i = 0; i < size; i++) {
            JSONObject item = list.getJSONObject(i);
            if (Intrinsics.areEqual(item.getString("id"), "quick_entry")) {
                // getInt would throw if showConfig had no "show", but setShowEntry puts it there
                // just before calling here.
                item.put("show", showConfig.getInt("show"));
            }
        }
        AppPreferences appPrefs = AppPreferences.INSTANCE;
        String value = list.toString();
        Intrinsics.checkNotNullExpressionValue(value, "toString(...)");
        appPrefs.setHomeCardSet(value);
        EventBusHelper.postEvent(new HomeCardChangedEvent());
    }

    private boolean readShowFlag() throws JSONException {
        return showConfig.optInt("show") == 1;
    }

    // --- State queries ---

    public final LiveData<Integer> getShowVersion() {
        return showVersion;
    }

    public final LiveData<Integer> getSyncVersion() {
        return syncVersion;
    }

    public final boolean isShowEntry() {
        // Reads showConfig each time, so it reflects reloads from sync. A missing "show" reads as
        // 0, meaning off.
        return showConfig.optInt("show") == 1;
    }

    public final void setShowEntry(boolean enabled) {
        // The setter declares no checked exception, so a JSON failure is rethrown unchecked.
        try {
            showConfig.put("show", enabled ? 1 : 0);
            persistShowConfig();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public final int getEnabledCount() {
        return QuickEntryUtils.countEnabledEntries(settings);
    }

    public final QuickEntrySettings getSettings() {
        return settings;
    }

    // --- Enable flags ---

    public final boolean isScheduleEnabled() {
        return settings.getScheduleOn();
    }

    public final void setScheduleEnabled(boolean enabled) {
        // Nothing is written or posted when the value is unchanged.
        if (enabled == settings.getScheduleOn()) return;
        settings.setScheduleOn(enabled);
        if (!enabled) {
            // Re-enabling appends at the end, so the type loses its old place: [CALENDAR,
            // SCHEDULE, AIM] switched off and on again becomes [CALENDAR, AIM, SCHEDULE]. The
            // contains check keeps a type from being listed twice.
            enabledEntries.remove(ShortcutType.SCHEDULE);
        } else {
            if (!enabledEntries.contains(ShortcutType.SCHEDULE)) {
                enabledEntries.add(ShortcutType.SCHEDULE);
            }
        }
        // persistSettings must come first so that saveSettings stores the updated order.
        persistSettings();
        saveSettings();
    }

    public final boolean isReminderEnabled() {
        return settings.getReminderOn();
    }

    public final void setReminderEnabled(boolean enabled) {
        if (enabled == settings.getReminderOn()) return;
        settings.setReminderOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.REMINDER);
        } else {
            if (!enabledEntries.contains(ShortcutType.REMINDER)) {
                enabledEntries.add(ShortcutType.REMINDER);
            }
        }
        persistSettings();
        saveSettings();
    }

    public final boolean isAimEnabled() {
        return settings.getAimOn();
    }

    public final void setAimEnabled(boolean enabled) {
        if (enabled == settings.getAimOn()) return;
        settings.setAimOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.AIM);
        } else {
            if (!enabledEntries.contains(ShortcutType.AIM)) {
                enabledEntries.add(ShortcutType.AIM);
            }
        }
        persistSettings();
        saveSettings();
    }

    public final boolean isCalendarEnabled() {
        return settings.getCalendarOn();
    }

    public final void setCalendarEnabled(boolean enabled) {
        if (enabled == settings.getCalendarOn()) return;
        settings.setCalendarOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.CALENDAR);
        } else {
            if (!enabledEntries.contains(ShortcutType.CALENDAR)) {
                enabledEntries.add(ShortcutType.CALENDAR);
            }
        }
        persistSettings();
        saveSettings();
    }

    /**
     * Follows the same steps as setScheduleEnabled, for PLAN.
     */
    public final void setPlanEnabled(boolean enabled) {
        if (enabled == settings.getPlanOn()) return;
        settings.setPlanOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.PLAN);
        } else {
            if (!enabledEntries.contains(ShortcutType.PLAN)) {
                enabledEntries.add(ShortcutType.PLAN);
            }
        }
        persistSettings();
        saveSettings();
    }

    public final void setQuickPathEnabled(boolean enabled) {
        if (enabled == settings.getQuickPathOn()) return;
        settings.setQuickPathOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.QUICK_PATH);
        } else {
            if (!enabledEntries.contains(ShortcutType.QUICK_PATH)) {
                enabledEntries.add(ShortcutType.QUICK_PATH);
            }
        }
        persistSettings();
        saveSettings();
    }

    public final boolean isSubscribeEnabled() {
        return settings.getSubscribeOn();
    }

    public final void setSubscribeEnabled(boolean enabled) {
        if (enabled == settings.getSubscribeOn()) return;
        settings.setSubscribeOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.SUBSCRIBE);
        } else {
            if (!enabledEntries.contains(ShortcutType.SUBSCRIBE)) {
                enabledEntries.add(ShortcutType.SUBSCRIBE);
            }
        }
        persistSettings();
        saveSettings();
    }

    public final boolean isGoalsEnabled() {
        return settings.getGoalsOn();
    }

    public final void setGoalsEnabled(boolean enabled) {
        if (enabled == settings.getGoalsOn()) return;
        settings.setGoalsOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.GOALS);
        } else {
            if (!enabledEntries.contains(ShortcutType.GOALS)) {
                enabledEntries.add(ShortcutType.GOALS);
            }
        }
        persistSettings();
        saveSettings();
    }

    public final boolean isMessageEnabled() {
        return settings.getMessageOn();
    }

    public final void setMessageEnabled(boolean enabled) {
        if (enabled == settings.getMessageOn()) return;
        settings.setMessageOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.MESSAGE);
        } else {
            if (!enabledEntries.contains(ShortcutType.MESSAGE)) {
                enabledEntries.add(ShortcutType.MESSAGE);
            }
        }
        persistSettings();
        saveSettings();
    }

    public final boolean isContactsEnabled() {
        return settings.getContactsOn();
    }

    /**
     * Follows the same steps as setScheduleEnabled, for CONTACTS.
     */
    public final void setContactsEnabled(boolean enabled) {
        if (enabled == settings.getContactsOn()) return;
        settings.setContactsOn(enabled);
        if (!enabled) {
            enabledEntries.remove(ShortcutType.CONTACTS);
        } else {
            if (!enabledEntries.contains(ShortcutType.CONTACTS)) {
                enabledEntries.add(ShortcutType.CONTACTS);
            }
        }
        persistSettings();
        saveSettings();
    }

    // --- Entry list ---

    public final void replaceEntries(List<? extends ShortcutType> value) {
        // Replaces the order as given: the flags are left alone, and duplicates in value are kept.
        Intrinsics.checkNotNullParameter(value, "value");
        enabledEntries.clear();
        enabledEntries.addAll(value);
        persistSettings();
        saveSettings();
    }

    /**
     * Only copies the order into the settings object; nothing is stored until saveSettings runs.
     */
    private void persistSettings() {
        QuickEntryUtils.setSortedEntryIds(settings, enabledEntries);
    }

    // --- Events ---

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPreferenceSyncResultEvent(PreferenceSyncEvent event) throws JSONException {
        Intrinsics.checkNotNullParameter(event, "event");
        // Each part reloads only when the event marks it as changed.
        if (event.isHomeCardSetChanged()) {
            showConfig = loadShowConfig();
            MutableLiveData<Integer> liveData = showVersion;
            Integer current = liveData.getValue();
            // Before the first bump the value is null, counted as 0, so the first bump publishes
            // 1. setValue needs the main thread, which the MAIN thread mode gives.
            if (current == null) {
                current = 0;
            }
            liveData.setValue(current.intValue() + 1);
        }
        if (event.isQuickEntrySettingChanged()) {
            // settings becomes a new object from preferences, and the list is rebuilt from it.
            settings = AppPreferences.INSTANCE.getQuickEntrySetting();
            enabledEntries.clear();
            enabledEntries.addAll(QuickEntryUtils.getSortedEntryIds(settings));
            MutableLiveData<Integer> liveData = syncVersion;
            Integer current = liveData.getValue();
            if (current == null) {
                current = 0;
            }
            liveData.setValue(current.intValue() + 1);
        }
    }

    @Override
    protected void onCleared() {
        // Pairs with the registration in the constructor, so the cleared model gets no more sync
        // events.
        EventBusHelper.unregisterSafely(this);
    }
}
