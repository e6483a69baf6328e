/*
 * Holds the form state for adding a bound calendar account as observable values with defaults:
 * name, color and sync window. It then turns the submitted fields into a stored account.
 * createAccount builds the account using the current sync-day value and adds it to the shared
 * account settings as not hidden. It then saves the settings and emits the account. None of this
 * runs until the returned Single is subscribed.
 */
package cn.cynevik.calendar.android.bind.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;

import app.schedule.model.ThemeColors;

import app.prefs2.AppPreferences;

import app.caldav.sync.CalSyncManager;

public final class BindAccountAddViewModel extends ViewModel {

    private final CalSyncManager calDavClient;

    private final MutableLiveData<String> calendarName = new MutableLiveData<>();
    private final MutableLiveData<Integer> colorType = new MutableLiveData<>();
    private final MutableLiveData<Integer> syncDays = new MutableLiveData<>();

    static {
        new Companion();
    }

    /**
     * Defaults are a preset calendar name, the first theme color and a 30-day sync window.
     */
    public BindAccountAddViewModel() {
        calendarName.setValue("iCloud日历");
        colorType.setValue(ThemeColors.getThemeColor(0));
        syncDays.setValue(30);

        calDavClient = WMApplication.getApp().getCalDavProvider();

        // The settings object is fetched once here and reused by every createAccount call.
        bindAccountSetting = AppPreferences.INSTANCE.getBindAccountSetting();

    }

    private final BindAccountSetting bindAccountSetting;

    public CalSyncManager getCalDavClient() {
        return calDavClient;
    }

    public MutableLiveData<Integer> getColorType() {
        return colorType;
    }

    public MutableLiveData<String> getCalendarName() {
        return calendarName;
    }

    public MutableLiveData<Integer> getSyncDays() {
        return syncDays;
    }

    public int getSyncDaysValue() {
        Integer value = syncDays.getValue();
        // Falls back to the same 30-day default if the value was cleared to null.
        return value == null ? 30 : value;
    }

    public Single<BindAccount> createAccount(String name, int colorType, String account, String password, String server) {
        return Single.create(emitter -> {
            BindAccount bindAccount = new BindAccount(
                    name, colorType, account, password, server, getSyncDaysValue()
            );
            bindAccountSetting.add(bindAccount);
            // Explicitly marks the new account as not hidden before the changes are saved.
            bindAccountSetting.setHide(bindAccount, false);
            bindAccountSetting.saveChanges();
            emitter.onSuccess(bindAccount);
        });
    }

    public static final class Companion {
        private Companion() {

        }
    }

}
