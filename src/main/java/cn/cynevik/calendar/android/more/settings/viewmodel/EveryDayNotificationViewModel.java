package cn.cynevik.calendar.android.more.settings.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import bk.j_2;

import cj.q_2;

import cn.cynevik.calendar.android.more.settings.notice.EventDayNotificationSetting;

import events.EveryDayNotificationSettingChangedEvent;

import homecard.HomeCardSettings;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.CommonSettingsPrefs;

import app.util.EventBusHelper;

public final class EveryDayNotificationViewModel extends ViewModel {

    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    private final MutableLiveData<List<EventDayNotificationSetting.TimePoint>> timePoints = new MutableLiveData<>();

    private Disposable disposable;
    private CommonSettingsPrefs prefs;
    private EventDayNotificationSetting setting;
    private boolean initialized;

    public LiveData<Boolean> getEnabled() {
        return enabled;
    }

    public LiveData<List<EventDayNotificationSetting.TimePoint>> getTimePoints() {
        return timePoints;
    }

    /**
     * Only the first call has any effect, so the prefs, the load subscription and the EventBus
     * registration are each set up once per ViewModel.
     */
    public void init(Context context) {
        if (initialized) return;
        initialized = true;

        prefs = new CommonSettingsPrefs(context);

        subscribeSetting();
        enabled.setValue(prefs.isEventDayNotificationEnabled());
        timePoints.setValue(j_2.e());
        EventBusHelper.register(this);
    }

    public boolean containsTimePoint(EventDayNotificationSetting.TimePoint timePoint) {
        // setting stays null until the load in subscribeSetting delivers, so this and the add and
        // remove methods must not run before then.
        return setting.getTimePointList().contains(timePoint);
    }


    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Matches the registration in init, so events stop once the ViewModel is cleared.
        EventBusHelper.unregister(this);
    }

    public void setEnabled(boolean enable) {
        // Skipped when unchanged, so the prefs are written only on a real change.
        if (enable == isEnabled()) return;

        enabled.setValue(enable);
        prefs.setEventDayNotificationEnabled(enable);
    }

    /**
     * An unset value counts as enabled, so setEnabled(true) before init does nothing.
     */
    private boolean isEnabled() {
        Boolean enable = enabled.getValue();
        return enable == null || enable;
    }

    public void addTimePoint(EventDayNotificationSetting.TimePoint timePoint) {
        setting.add(timePoint);
        timePoints.setValue(j_2.P(setting.getTimePointList()));
        persistSetting();
    }

    public void removeTimePoint(EventDayNotificationSetting.TimePoint timePoint) {
        setting.remove(timePoint);
        timePoints.setValue(j_2.P(setting.getTimePointList()));
        persistSetting();
    }

    /**
     * The save is not stored anywhere, so onCleared never cancels a pending write.
     */
    private void persistSetting() {
        q_2.c(emitter -> HomeCardSettings.INSTANCE.saveEventDayNotificationSetting(setting))
                .j(yj.a_2.b())
                .f();
    }

    /**
     * Runs on the main thread and reloads the whole setting, which replaces the time points shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEveryDayNotificationSettingChangedEvent(EveryDayNotificationSettingChangedEvent event) {
        // 重新加载设置
        subscribeSetting();
    }

    private void subscribeSetting() {
        // An earlier load is cancelled first, so a stale result cannot overwrite a newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = q_2.<EventDayNotificationSetting>c(emitter -> {
            EventDayNotificationSetting setting = HomeCardSettings.INSTANCE.getEventDayNotificationSetting();
            // Skips the emit if the load was cancelled while reading.
            if (emitter.isDisposed()) return;
            emitter.a(setting);
        })
                .j(yj.a_2.b())
                .e(ej.a_2.a())
                .g(setting -> {
                    this.setting = setting;

                    timePoints.setValue(j_2.P(setting.getTimePointList()));
                });
    }

}
