/*
 * Holds the state for the every-day notification settings screen: an on/off flag backed by
 * AppPreferences and the list of notification time points. init must run first. It loads the
 * stored setting on an I/O thread, publishes the flag, and registers for UpdateEvent so that each
 * later event reloads the setting. Adding or removing a time point edits the loaded setting in
 * place, publishes a copied list and writes the setting back on an I/O thread. onCleared cancels a
 * pending load and unregisters from the event bus.
 */
package cn.cynevik.calendar.android.more.settings.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.content.Context;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;

import cn.cynevik.calendar.android.more.settings.notice.EventDayNotificationSetting;

import app.event3.UpdateEvent;

import app.prefs2.AppPreferences;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


import app.util.EventBusHelper;

public final class EveryDayNotificationViewModel extends ViewModel {

    private final MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    private final MutableLiveData<List<EventDayNotificationSetting.TimePoint>> timePoints = new MutableLiveData<>();

    private Disposable disposable;
    private AppPreferences prefs;
    private EventDayNotificationSetting setting;
    /**
     * Makes init run only once, even when it is called several times.
     */
    private boolean initialized;

    public LiveData<Boolean> getEnabled() {
        return enabled;
    }

    public LiveData<List<EventDayNotificationSetting.TimePoint>> getTimePoints() {
        return timePoints;
    }

    public void init(Context context) {
        if (initialized) return;
        initialized = true;

        prefs = AppPreferences.INSTANCE;

        // The load result comes back later on the main thread. The empty list set below is
        // therefore only the first value, and the stored time points replace it.
        subscribeSetting();
        enabled.setValue(prefs.isEveryDayNotice());
        timePoints.setValue(CollectionsKt.emptyList());
        EventBusHelper.register(this);
    }

    public boolean containsTimePoint(EventDayNotificationSetting.TimePoint timePoint) {
        return setting.getTimePointList().contains(timePoint);
    }


    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBusHelper.unregister(this);
    }

    public void setEnabled(boolean enable) {
        // An unchanged value returns early, so preferences are not written again. Because
        // isEnabled reads an unset flag as true, setEnabled(true) before init changes nothing.
        if (enable == isEnabled()) return;

        enabled.setValue(enable);
        prefs.setEveryDayNotice(enable);
    }

    private boolean isEnabled() {
        Boolean enable = enabled.getValue();
        // A flag that has never been set counts as enabled.
        return enable == null || enable;
    }

    public void addTimePoint(EventDayNotificationSetting.TimePoint timePoint) {
        setting.add(timePoint);
        // Observers get a copy, so later edits to the setting's own list do not change a list they
        // already hold.
        timePoints.setValue(CollectionsKt.toList(setting.getTimePointList()));
        persistSetting();
    }

    public void removeTimePoint(EventDayNotificationSetting.TimePoint timePoint) {
        setting.remove(timePoint);
        timePoints.setValue(CollectionsKt.toList(setting.getTimePointList()));
        persistSetting();
    }

    private void persistSetting() {
        // Writes the whole current setting on an I/O thread instead of the main thread.
        Single.create(emitter -> AppPreferences.INSTANCE.saveEveryDayNotificationSetting(setting))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEveryDayNotificationSettingChangedEvent(UpdateEvent event) {
        // 重新加载设置
        subscribeSetting();
    }

    private void subscribeSetting() {
        // Any earlier load is cancelled first, so only the latest result replaces setting.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Single.<EventDayNotificationSetting>create(emitter -> {
            EventDayNotificationSetting setting = AppPreferences.INSTANCE.getEveryDayNotificationSetting();
            // A load that was cancelled while it was reading is not delivered.
            if (emitter.isDisposed()) return;
            emitter.onSuccess(setting);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(setting -> {
                    // From here on, add and remove work on the newest loaded setting.
                    this.setting = setting;

                    timePoints.setValue(CollectionsKt.toList(setting.getTimePointList()));
                });
    }

}
