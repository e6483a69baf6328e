/*
 * Keeps the form state for binding a calendar sync account and creates the account on demand.
 * Calendar name, theme color and sync interval live in LiveData seeded with defaults in the
 * constructor, so views can observe and edit them. The sync client and the account setting are
 * fetched once from application-wide singletons at construction and reused. createAccount only
 * describes the work: the account is built, added, made visible and saved when the returned Single
 * is subscribed, using the sync interval current at that moment.
 */
package app.calendar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.caldav.sync.CalSyncManager;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import app.prefs2.AppPreferences;

import app.schedule.model.ThemeColors;

public final class CalDavBindViewModel extends ViewModel {

    public static final Companion Companion = new Companion(null);

    private final BindAccountSetting accountSetting;
    private final CalSyncManager calDavClient;
    private final MutableLiveData<String> calendarName = new MutableLiveData<>();
    private final MutableLiveData<Integer> color = new MutableLiveData<>();
    private final MutableLiveData<Integer> syncInterval = new MutableLiveData<>();

    /**
     * LiveData.setValue requires the main thread, so the view model must be created there. This
     * default and the fallback in getSyncInterval are both 30, so reads agree before the user
     * changes anything.
     */
    public CalDavBindViewModel() {
        this.calendarName.setValue("iCloud日历");
        this.color.setValue(ThemeColors.getThemeColor(0));
        this.syncInterval.setValue(30);
        CalSyncManager calDavProvider = WMApplication.getInstance().getCalDavProvider();
        // Throws NullPointerException at construction if the application has no provider, rather
        // than failing later on first use.
        Intrinsics.checkNotNullExpressionValue(calDavProvider, "getCalDavProvider(...)");
        this.calDavClient = calDavProvider;
        this.accountSetting = AppPreferences.INSTANCE.getBindAccountSetting();
    }

    /**
     * Runs once per subscription on the subscriber's thread, since no scheduler is applied.
     * onSuccess fires only after saveChanges returns. An exception from add, setHide or
     * saveChanges is routed by Single.create to onError instead.
     */
    private static final void addAccount$lambda$0(String name, int color, String account, String password, String server, CalDavBindViewModel calDavBindViewModel, SingleEmitter emitter) {

        Intrinsics.checkNotNullParameter(name, "$name");
        Intrinsics.checkNotNullParameter(account, "$account");
        Intrinsics.checkNotNullParameter(password, "$password");
        Intrinsics.checkNotNullParameter(server, "$server");
        Intrinsics.checkNotNullParameter(calDavBindViewModel, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");
        BindAccount bindAccount = new BindAccount(name, color, account, password, server, calDavBindViewModel.getSyncInterval());
        calDavBindViewModel.accountSetting.add(bindAccount);
        calDavBindViewModel.accountSetting.setHide(bindAccount, false);
        calDavBindViewModel.accountSetting.saveChanges();
        emitter.onSuccess(bindAccount);
    }

    /**
     * Nothing is stored until subscription, and each subscription adds another account with the
     * same data.
     */
    public final Single<BindAccount> createAccount(final String name, final int color, final String account, final String password, final String server) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(account, "account");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(server, "server");
        CalDavBindViewModel viewModel = this;
        Single source = Single.create(emitter -> addAccount$lambda$0(name, color, account, password, server, viewModel, emitter));
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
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
        Integer value = this.syncInterval.getValue();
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
