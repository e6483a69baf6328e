package app.calendar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.caldav.sync.CalSyncManager;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;

import dp.DefaultConstructorMarker;
import dp.Intrinsics;

import on.s_2;
import on.t_2;

import app.prefs2.AppPreferences;

import app.schedule.model.ThemeColors;

/**
 * Holds the form state for binding a CalDAV account. Each LiveData gets a default in the
 * constructor. Wherever a getter falls back on null, it must use the same default, so change both
 * together.
 */
public final class CalDavBindViewModel extends ViewModel {

    public static final Companion Companion = new Companion(null);

    private final BindAccountSetting accountSetting;
    private final CalSyncManager calDavClient;
    private final MutableLiveData<String> calendarName = new MutableLiveData<>();
    private final MutableLiveData<Integer> color = new MutableLiveData<>();
    private final MutableLiveData<Integer> syncInterval = new MutableLiveData<>();

    public CalDavBindViewModel() {
        this.calendarName.o("iCloud日历");
        this.color.o(ThemeColors.getThemeColor(0));
        // Keep this 30 in step with the fallback in getSyncInterval().
        this.syncInterval.o(30);
        CalSyncManager calDavProvider = WMApplication.getInstance().getCalDAVClient();
        Intrinsics.e(calDavProvider, "getCalDAVClient(...)");
        this.calDavClient = calDavProvider;
        this.accountSetting = AppPreferences.INSTANCE.getBindAccountSetting();
    }

    private static final void addAccount$lambda$0(String name, int i, String account, String password, String server, CalDavBindViewModel calDavBindViewModel, t_2 emitter) {

        Intrinsics.f(name, "$name");
        Intrinsics.f(account, "$account");
        Intrinsics.f(password, "$password");
        Intrinsics.f(server, "$server");
        Intrinsics.f(calDavBindViewModel, "this$0");
        Intrinsics.f(emitter, "it");
        // The account is added, made visible and saved before it is emitted, so subscribers only
        // ever receive an account after saveChanges() has run.
        BindAccount bindAccount = new BindAccount(name, i, account, password, server, calDavBindViewModel.getSyncInterval());
        calDavBindViewModel.accountSetting.add(bindAccount);
        calDavBindViewModel.accountSetting.setHide(bindAccount, false);
        calDavBindViewModel.accountSetting.saveChanges();
        emitter.a(bindAccount);
    }

    /**
     * Nothing is stored until the source is subscribed, and each subscription adds one more
     * account. The sync interval is read at subscription time, not when this method is called.
     */
    public final s_2<BindAccount> createAccount(final String name, final int i, final String account, final String password, final String server) {
        Intrinsics.f(name, "name");
        Intrinsics.f(account, "account");
        Intrinsics.f(password, "password");
        Intrinsics.f(server, "server");
        CalDavBindViewModel viewModel = this;
        s_2 source = s_2.c(emitter -> addAccount$lambda$0(name, i, account, password, server, viewModel, emitter));
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final CalSyncManager getCalDavClient() {
        return this.calDavClient;
    }

    public final MutableLiveData<Integer> getColorData() {
        return this.color;
    }

    public final MutableLiveData<String> getCalendarNameData() {
        return this.calendarName;
    }

    public final MutableLiveData<Integer> getSyncIntervalData() {
        return this.syncInterval;
    }

    public final int getSyncInterval() {
        Integer value = this.syncInterval.f();
        if (value == null) {
            return 30;
        }
        return value.intValue();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
