/*
 * Backs the configuration screen of a reminder-card widget. setWidgetId loads the stored card
 * setting off the main thread and publishes its fields through LiveData, then resolves the
 * reminder. A stored reminder id of 0 asks the presenter for today's reminders; otherwise that one
 * reminder is observed, and today's list is requested once after the first emission or error. The
 * UI setters only change LiveData, and createWidgetDataObservable writes those values back into
 * the loaded setting, persists it, renders the background and emits the card data. The instance
 * listens on EventBus from construction until onCleared, and reminder events re-run the
 * resolution.
 */
package app.goal.widget2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMReminderCardSmallAppWidgetProvider;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import layoutitem.ListItem;

import app.widget.style.ReminderCardStyle;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.ThreadMode;

import app.events2.ValueEvent;

import app.state.BaseFlag;

import ui.RepositoryHolder;

import reminder.remind.RemindListView;
import reminder.remind.RemindListPresenter;

import app.reminder3.ReminderGroup;

import reminder.data.RemindDataSourceImpl;

import app.util.EventBusHelper;

import app.base.util.UserSession;

import app.todo.widget.WidgetSettings;

public final class WidgetReminderViewModel extends ViewModel implements RemindListView {

    private final MutableLiveData<Integer> alpha = new MutableLiveData<>();
    private final MutableLiveData<String> uri = new MutableLiveData<>();
    private final MutableLiveData<RemindEntity> remind = new MutableLiveData<>();
    private final MutableLiveData<List<RemindEntity>> remindList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> checked = new MutableLiveData<>();
    private final MutableLiveData<Integer> themeMode = new MutableLiveData<>();
    /**
     * Presenter that reports back through showRemindList and showListError on this view; released
     * in onCleared.
     */
    private final RemindListPresenter syncer = new RemindListPresenter(this, RepositoryHolder.getRepository());
    private int widgetId;
    /**
     * One-shot guard: it is true only between choosing a non-zero reminder id and that reminder's
     * first result, so repeated emissions trigger requestSync once.
     */
    private boolean loadEnabled = true;
    /**
     * Null until loadConfig's subscriber runs; saveConfig fails while it is null.
     */
    private ListItem reminderConfig;
    private Disposable configDisposable;
    private Disposable remindDisposable;

    public WidgetReminderViewModel() {
        // Paired with unregisterSafely in onCleared so events stop reaching a cleared model.
        EventBusHelper.registerSafely(this);
    }

    @SuppressLint("CheckResult")
    private void loadConfig(int widgetId) {
        // Dropping the earlier load means only the latest widget id's setting reaches the
        // LiveData.
        if (configDisposable != null) {
            configDisposable.dispose();
        }
        // getOrCreate runs on the io scheduler; results are applied on the main thread because
        // MutableLiveData.setValue requires it.
        Single<ListItem> observable = Single.<ListItem>create(it -> {
                    ListItem w = WidgetSettings.getReminderCardSetting()
                            .getOrCreate(UserSession.getUserIdLong(), widgetId);
                    it.onSuccess(w);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        this.configDisposable = observable.subscribe(config -> {
            reminderConfig = config;
            alpha.setValue(config.getPriority());
            uri.setValue(config.getLabel());
            checked.setValue(config.isExpanded());
            themeMode.setValue(config.getViewType());
            // The duration slot carries the chosen reminder id, the same slot saveConfig fills
            // from remind.getId().
            onRemindIdChanged(config.getDuration());
        });
    }

    /**
     * Runs on whichever thread subscribes to createWidgetDataObservable. Each LiveData is copied
     * into the setting only when non-null, so fields the user never touched keep their stored
     * values.
     */
    private static void saveConfig(WidgetReminderViewModel _this, SingleEmitter<WMReminderCardSmallAppWidgetProvider.CardData> emitter) {
        if (_this.widgetId == 0) {
            emitter.onError(new IllegalArgumentException("无效的小部件 ID"));
            return;
        }
        ListItem config = _this.reminderConfig;
        if (config == null) {
            emitter.onError(new IllegalArgumentException("没有找到小部件配置"));
            return;
        }
        Integer alphaValue = _this.alpha.getValue();
        if (alphaValue != null) {
            config.setPriority(alphaValue);
        }
        String uri = _this.uri.getValue();
        if (uri != null) {
            config.setLabel(uri);
        }
        RemindEntity remind = _this.remind.getValue();
        if (remind != null) {
            config.setDuration(remind.getId());
        }
        Boolean checked = _this.checked.getValue();
        if (checked != null) {
            config.setExpanded(checked);
        }
        Integer themeModeValue = _this.themeMode.getValue();
        if (themeModeValue != null) {
            config.setViewType(themeModeValue);
        }
        // Persisted before rendering so the theme and label used for the bitmap come from the
        // updated setting.
        WidgetSettings.getReminderCardSetting().updateSetting(config);

        WMReminderCardSmallAppWidgetProvider.CardRenderer renderer = WMReminderCardSmallAppWidgetProvider.renderer;
        Context context = WMApplication.getInstance();
        int widgetId = _this.widgetId;
        ReminderCardStyle themeConf = WidgetSettings.getReminderCardSetting().themeOf(config);
        Bitmap bitmap = renderer.createBackgroundBitmap(context, widgetId, themeConf, config.getLabel());
        // The reminder may be null, in which case the card data carries no reminder.
        WMReminderCardSmallAppWidgetProvider.CardData cardData = new WMReminderCardSmallAppWidgetProvider.CardData(config, _this.remind.getValue(), bitmap);
        emitter.onSuccess(cardData);
    }

    private final void onRemindIdChanged(long remindId) {
        // no reminder chosen yet: load today's reminders instead
        if (remindId == 0) {
            this.loadEnabled = false;
            requestSync();
        } else {
            // Re-arms the guard so loadRemind's first callback fetches today's list for the
            // picker.
            this.loadEnabled = true;
            loadRemind(remindId);
        }
    }

    /**
     * Disposing first ensures that emissions from a previously chosen id cannot overwrite remind.
     */
    private final void loadRemind(long remindId) {
        if (remindDisposable != null) {
            remindDisposable.dispose();
        }
        Observable<RemindEntity> observable = new RemindDataSourceImpl(WMApplication.getInstance(), WMApplication.getInstance().getDaoSession())
                .observeReminder(UserSession.getUserIdInt(), remindId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Consumer<RemindEntity> consumer = remind -> {
            WidgetReminderViewModel.this.remind.setValue(remind);
            if (loadEnabled) {
                loadEnabled = false;
                requestSync();
            }
        };
        Consumer<Throwable> onError = throwable -> {
            // Clearing the selection on error lets showRemindList preselect the first entry of
            // today's list.
            WidgetReminderViewModel.this.remind.setValue(null);
            if (loadEnabled) {
                loadEnabled = false;
                requestSync();
            }
        };
        this.remindDisposable = observable.subscribe(consumer, onError);
    }


    public final void setWidgetId(int widgetId) {
        // Zero is treated as no widget and keeps the previous id and setting.
        if (widgetId == 0) {
            return;
        }
        this.widgetId = widgetId;
        loadConfig(widgetId);
    }

    public final void setBackgroundUri(String uri) {
        this.uri.setValue(uri);
        // Picking a new background resets alpha to 100.
        this.alpha.setValue(100);
    }

    public final void setRemind(RemindEntity remind) {
        this.remind.setValue(remind);
    }

    public final void setAlpha(int alpha) {
        Integer current = this.alpha.getValue();
        // Skips setValue when unchanged, so observers are not notified for equal values.
        if (current == null || alpha != current) {
            this.alpha.setValue(alpha);
        }
    }

    public final void setThemeMode(int themeMode) {
        Integer current = this.themeMode.getValue();
        if (current == null || current != themeMode) {
            this.themeMode.setValue(themeMode);
        }
    }

    public final void setChecked(boolean checked) {
        if (Objects.equals(this.checked.getValue(), checked)) {
            return;
        }
        this.checked.setValue(checked);
    }

    private final void requestSync() {
        syncer.loadTodayReminders(UserSession.getUserIdInt());
    }

    public final Single<WMReminderCardSmallAppWidgetProvider.CardData> createWidgetDataObservable() {
        // Nothing runs until subscription; the disk update and bitmap rendering then happen on the
        // subscribing thread.
        return Single.create(emitter -> saveConfig(WidgetReminderViewModel.this, emitter));
    }


    public final LiveData<Integer> getAlpha() {
        return alpha;
    }

    public final LiveData<String> getUri() {
        return uri;
    }

    public final LiveData<RemindEntity> getRemind() {
        return remind;
    }

    public final LiveData<Integer> getThemeMode() {
        return themeMode;
    }

    public final LiveData<Boolean> getChecked() {
        return checked;
    }

    public final LiveData<List<RemindEntity>> getRemindList() {
        return remindList;
    }

    public final List<RemindEntity> getRemindListValue() {
        List<RemindEntity> value = remindList.getValue();
        // Returns an empty list rather than null before the presenter has answered.
        return value == null ? kotlin.collections.CollectionsKt.emptyList() : value;
    }

    public final int getAlphaValue() {
        Integer value = alpha.getValue();
        // Reads 0 until a setting has been loaded or setAlpha called.
        return value == null ? 0 : value;
    }

    @Override
    protected void onCleared() {
        EventBusHelper.unregisterSafely(this);
        if (configDisposable != null) {
            configDisposable.dispose();
        }
        if (remindDisposable != null) {
            remindDisposable.dispose();
        }
        // Both subscriptions are disposed so late results do not touch a cleared model.
        syncer.release();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(@NonNull ValueEvent event) {
        // Only index 2 is handled; it re-resolves using the currently selected reminder.
        if (event.getIndex() == 2) {
            onRemindIdChanged(getRemindId());
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReminderSyncResultEvent(@NonNull BaseFlag event) {
        // A false flag is ignored; a true one reloads the current reminder and then today's list.
        if (!event.getValue()) return;
        onRemindIdChanged(getRemindId());
    }

    private long getRemindId() {
        Long valueOfRemindId = remind.getValue() == null ? null : remind.getValue().getId();
        // A missing reminder maps to 0, which sends onRemindIdChanged down the today's-list path.
        return valueOfRemindId == null ? 0 : valueOfRemindId;
    }

    @Override
    public void showRemindList(@NonNull ReminderGroup wrapper) {
        // Order is second list, the single reminder, then first list; with an empty second list
        // and a reminder present, that reminder is what gets preselected.
        List<RemindEntity> list = new ArrayList<>();
        list.addAll(wrapper.getSecondList());
        RemindEntity remindEntity = wrapper.getRemind();
        if (remindEntity != null) {
            list.add(remindEntity);
        }
        if (wrapper.getFirstList() != null) {
            list.addAll(wrapper.getFirstList());
        }
        remindList.setValue(list);
        // preselect the first reminder when none is chosen
        if (remind.getValue() == null && !list.isEmpty()) {
            remind.setValue(list.get(0));
        }
    }

    @Override
    public void showListError(Throwable throwable) {
        // The selection in remind is left as it was; only the list empties.
        remindList.setValue(kotlin.collections.CollectionsKt.emptyList());
    }


}
