/*
 * Backs the home-screen quick-entry settings screen. It reads the home-card JSON list and the
 * QuickEntrySettings object from HomeCardSettings. The UI can toggle each entry type, replace the
 * enabled list, and show or hide the whole card, and each change is written back. Each per-type
 * setter updates its flag, keeps enabledEntries in step, pushes the list into the settings and
 * saves, while setShow instead edits the card's "show" field and rewrites the stored card array.
 * The instance registers on the event bus at construction and unregisters in onCleared; sync
 * events reload state and advance two LiveData counters that observers use as change signals.
 */
package cn.cynevik.assistant.android.quickentry.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cynevik.assistant.android.more.MoreSettingsChangedEvent;
import cn.cynevik.assistant.android.quickentry.setting.QuickEntrySettings;
import cn.cynevik.assistant.android.quickentry.setting.QuickEntryType;

import app.util.EventBusHelper;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import preference.HomeCardSettings;

import store.QuickEntryStore;

import app.state.PreferenceSyncEvent;

import util.QuickEntryUtils;

/**
 * 主页快捷入口设置viewModel
 */
public final class QuickEntrySettingsViewModel extends ViewModel {

    /**
     * Ordered list of enabled entry types, kept mutable so setters can add and remove in place;
     * built from settings in the constructor and rebuilt in place on sync.
     */
    private final List<QuickEntryType> enabledEntries;

    /**
     * Replaced, not mutated, when a settings sync arrives, so a reference obtained earlier through
     * getSettings no longer matches this field afterwards.
     */
    private QuickEntrySettings settings;
    /**
     * Used as a counter rather than data: each value is one more than the last, so observers get a
     * new value on every card-visibility sync.
     */
    private final MutableLiveData<Integer> showChanges = new MutableLiveData<>();
    private final MutableLiveData<Integer> settingsChanges = new MutableLiveData<>();

    /**
     * Separate parsed copy of the quick_entry card object; edits to it reach storage only through
     * saveHomeCard.
     */
    private JSONObject quickEntryJson = new JSONObject();

    public QuickEntrySettingsViewModel() throws JSONException {
        // Must run before isShown, which reads this field.
        quickEntryJson = findQuickEntryItem();
        // Forces the "show" lookup during construction; if no card has id quick_entry,
        // findQuickEntryItem returns an empty object, getInt throws JSONException and construction
        // fails.
        isShown();
        settings = HomeCardSettings.INSTANCE.getQuickEntrySettings();
        // Copied into a mutable list so later toggles change this list and not whatever
        // getEnabledEntries returned.
        enabledEntries = CollectionsKt.toMutableList(QuickEntryUtils.getEnabledEntries(settings));
        // Pairs with unregister in onCleared, so the bus holds this instance only while the
        // ViewModel is alive.
        EventBusHelper.register(this);
    }

    private boolean isShown() throws JSONException {
        JSONObject jsonObject = quickEntryJson;
        return jsonObject.getInt("show") == 1;
    }

    /**
     * Writes the settings first and notifies QuickEntryStore second, so listeners that read stored
     * settings see the new values.
     */
    private void saveSettings() {
        HomeCardSettings.INSTANCE.setQuickEntrySettings(settings);
        QuickEntryStore.INSTANCE.notifySettingsChanged();
    }

    private void saveHomeCard() throws JSONException {
        // Re-parses the stored array instead of reusing quickEntryJson, then copies only its
        // "show" value onto every item with id quick_entry; all other cards and fields are written
        // back as stored.
        JSONArray jsonArray = new JSONArray(HomeCardSettings.INSTANCE.getHomeCardSettings());
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (Intrinsics.areEqual(item.getString("id"), "quick_entry")) {
                item.put("show", quickEntryJson.getInt("show"));
            }
        }
        HomeCardSettings.INSTANCE.setHomeCardSettings(jsonArray.toString());
        EventBusHelper.post(new MoreSettingsChangedEvent());
    }

    private void pushEntries() {
        QuickEntryUtils.saveEnabledEntries(settings, enabledEntries);
    }

    /**
     * Returns the first item whose id is quick_entry, or a new empty object when none matches or
     * the array is empty; getString throws JSONException for an item with no id.
     */
    private JSONObject findQuickEntryItem() throws JSONException {
        JSONArray jsonArray = new JSONArray(HomeCardSettings.INSTANCE.getHomeCardSettings());
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (Intrinsics.areEqual(item.getString("id"), "quick_entry")) {
                return item;
            }
        }
        return new JSONObject();
    }

    public final void setAimOn(boolean aimOn) {
        // Same value as stored: return early so nothing is written or notified.
        if (aimOn == settings.getAimOn()) {
            return;
        }
        settings.setAimOn(aimOn);

        // Turning off removes AIM if present; turning on appends it only if absent, so no
        // duplicate AIM is added and a re-enabled entry lands in the last position.
        if (!aimOn) {
            enabledEntries.remove(QuickEntryType.AIM);
        } else if (!enabledEntries.contains(QuickEntryType.AIM)) {
            enabledEntries.add(QuickEntryType.AIM);
        }
        // pushEntries runs before saveSettings so the list is handed to saveEnabledEntries
        // together with settings before settings are stored and the store is notified.
        pushEntries();
        saveSettings();
    }

    public final void setShow(boolean show) {
        try {
            // Stored as 1 or 0 because isShow compares against 1; e.g. setShow(false) puts 0,
            // saveHomeCard copies 0 to the stored card, and isShow then returns false.
            quickEntryJson.put("show", show ? 1 : 0);
            saveHomeCard();
        } catch (JSONException e) {
            // Rethrows the JSONException unchecked, so callers see it without a throws clause.
            throw sneakyThrow(e);
        }
    }

    public final void setCalendarOn(boolean calendarOn) {
        if (calendarOn == settings.getCalendarOn()) {
            return;
        }
        settings.setCalendarOn(calendarOn);

        if (!calendarOn) {
            enabledEntries.remove(QuickEntryType.CALENDAR);
        } else if (!enabledEntries.contains(QuickEntryType.CALENDAR)) {
            enabledEntries.add(QuickEntryType.CALENDAR);
        }
        pushEntries();
        saveSettings();
    }

    public final void setEnabledEntries(List<? extends QuickEntryType> enabledList) {
        // Replaces the whole list with enabledList in its given order; any duplicates in
        // enabledList are kept as given.
        enabledEntries.clear();
        enabledEntries.addAll(enabledList);
        pushEntries();
        saveSettings();
    }

    public final void setContactsOn(boolean contactsOn) {
        if (contactsOn == settings.getContactsOn()) {
            return;
        }
        settings.setContactsOn(contactsOn);

        if (!contactsOn) {
            enabledEntries.remove(QuickEntryType.CONTACTS);
        } else if (!enabledEntries.contains(QuickEntryType.CONTACTS)) {
            enabledEntries.add(QuickEntryType.CONTACTS);
        }
        pushEntries();
        saveSettings();
    }

    public final void setSubscribeOn(boolean subscribeOn) {
        if (subscribeOn == settings.getSubscribeOn()) {
            return;
        }
        settings.setSubscribeOn(subscribeOn);
        if (!subscribeOn) {
            enabledEntries.remove(QuickEntryType.SUBSCRIBE);
        } else if (!enabledEntries.contains(QuickEntryType.SUBSCRIBE)) {
            enabledEntries.add(QuickEntryType.SUBSCRIBE);
        }
        pushEntries();
        saveSettings();
    }

    public final void setGoalsOn(boolean goalsOn) {
        if (goalsOn == settings.getGoalsOn()) {
            return;
        }
        settings.setGoalsOn(goalsOn);

        if (!goalsOn) {
            enabledEntries.remove(QuickEntryType.GOALS);
        } else if (!enabledEntries.contains(QuickEntryType.GOALS)) {
            enabledEntries.add(QuickEntryType.GOALS);
        }
        pushEntries();
        saveSettings();
    }

    public final boolean isAimOn() {
        return settings.getAimOn();
    }

    public final boolean isCalendarOn() {
        return settings.getCalendarOn();
    }

    public final void setMessageOn(boolean messageOn) {
        if (messageOn == settings.getMessageOn()) {
            return;
        }
        settings.setMessageOn(messageOn);

        if (!messageOn) {
            enabledEntries.remove(QuickEntryType.MESSAGE);
        } else if (!enabledEntries.contains(QuickEntryType.MESSAGE)) {
            enabledEntries.add(QuickEntryType.MESSAGE);
        }
        pushEntries();
        saveSettings();
    }

    public final boolean isContactsOn() {
        return settings.getContactsOn();
    }

    public final void setPlanOn(boolean planOn) {
        if (planOn == settings.getPlanOn()) {
            return;
        }
        settings.setPlanOn(planOn);

        if (!planOn) {
            enabledEntries.remove(QuickEntryType.PLAN);
        } else if (!enabledEntries.contains(QuickEntryType.PLAN)) {
            enabledEntries.add(QuickEntryType.PLAN);
        }
        pushEntries();
        saveSettings();
    }

    /**
     * Computed from the current settings object, so after a sync it reflects the reloaded
     * settings.
     */
    public final int getEntryOrder() {
        return QuickEntryUtils.getEntryOrder(settings);
    }

    public final boolean isGoalsOn() {
        return settings.getGoalsOn();
    }

    public final boolean isMessageOn() {
        return settings.getMessageOn();
    }

    public final boolean isReminderOn() {
        return settings.getReminderOn();
    }

    public final boolean isScheduleOn() {
        return settings.getScheduleOn();
    }

    public final LiveData<Integer> getSettingsChanges() {
        return settingsChanges;
    }

    /**
     * Returns the held object itself; changes made through it are persisted only when a setter
     * later calls saveSettings.
     */
    public final QuickEntrySettings getSettings() {
        return settings;
    }

    @Override
    protected void onCleared() {
        EventBusHelper.unregister(this);
    }

    /**
     * MAIN thread mode is required because the LiveData.setValue calls below must run on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPreferenceSyncResultEvent(PreferenceSyncEvent event) throws JSONException {
        // The two flags are handled independently, so one event can reload both the card object
        // and the settings.
        if (event.isEntryChanged()) {
            quickEntryJson = findQuickEntryItem();
            MutableLiveData<Integer> showChanges = this.showChanges;
            Integer integer = showChanges.getValue();
            // A null value means no event yet; e.g. the first entry-change event sets 1 and the
            // next sets 2.
            if (integer == null) integer = 0;
            showChanges.setValue(integer + 1);
        }
        if (event.isSettingsChanged()) {
            settings = HomeCardSettings.INSTANCE.getQuickEntrySettings();

            // Cleared and refilled in place because the field is final and setters keep using this
            // same list.
            enabledEntries.clear();
            enabledEntries.addAll(QuickEntryUtils.getEnabledEntries(settings));

            MutableLiveData<Integer> changes = this.settingsChanges;
            Integer integer = changes.getValue();
            if (integer == null) integer = 0;
            changes.setValue(integer + 1);
        }
    }

    public final boolean isShow() {
        try {
            // Any value other than 1 reads as hidden; a missing key throws JSONException, which is
            // rethrown unchecked.
            return quickEntryJson.getInt("show") == 1;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void setQuickPathOn(boolean quickPathOn) {
        if (quickPathOn == settings.getQuickPathOn()) {
            return;
        }
        settings.setQuickPathOn(quickPathOn);

        if (!quickPathOn) {
            enabledEntries.remove(QuickEntryType.QUICK_PATH);
        } else if (!enabledEntries.contains(QuickEntryType.QUICK_PATH)) {
            enabledEntries.add(QuickEntryType.QUICK_PATH);
        }
        pushEntries();
        saveSettings();
    }

    /**
     * Exposed as read-only LiveData so only this class advances the counter.
     */
    public final LiveData<Integer> getShowChanges() {
        return showChanges;
    }

    public final void setReminderOn(boolean reminderOn) {
        if (reminderOn == settings.getReminderOn()) {
            return;
        }
        settings.setReminderOn(reminderOn);

        if (!reminderOn) {
            enabledEntries.remove(QuickEntryType.REMINDER);
        } else if (!enabledEntries.contains(QuickEntryType.REMINDER)) {
            enabledEntries.add(QuickEntryType.REMINDER);
        }
        pushEntries();
        saveSettings();
    }

    public final boolean isSubscribeOn() {
        return settings.getSubscribeOn();
    }

    public final void setScheduleOn(boolean scheduleOn) {
        if (scheduleOn == settings.getScheduleOn()) {
            return;
        }
        settings.setScheduleOn(scheduleOn);
        if (!scheduleOn) {
            enabledEntries.remove(QuickEntryType.SCHEDULE);
        } else if (!enabledEntries.contains(QuickEntryType.SCHEDULE)) {
            enabledEntries.add(QuickEntryType.SCHEDULE);
        }
        pushEntries();
        saveSettings();
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so no throws clause is needed, yet the
        // unchecked cast throws the original exception unchanged; the RuntimeException return type
        // lets callers write throw so the compiler sees the branch end.
        throw (T) thrown;
    }
}
