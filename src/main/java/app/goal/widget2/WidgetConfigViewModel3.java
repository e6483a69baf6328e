/*
 * Backs a reminder-card widget configuration screen by loading the stored per-widget setting on an
 * IO thread and mirroring its fields into LiveData for the UI. Setting a widget id starts
 * loadConfig, whose result fills the alpha, background URI, show-finished and style values and
 * then passes the stored reminder id to onReminderIdChanged. That method either observes one
 * reminder or asks the presenter for today's reminders, which come back through showRemindList or
 * showListError. createPreviewObservable writes the current LiveData values back into the setting,
 * saves it and renders a background bitmap. EventBus registration happens in the constructor and
 * is undone in onCleared.
 */
package app.goal.widget2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import app.events2.ValueEvent;
import app.reminder3.ReminderGroup;
import app.state.BaseFlag;
import app.todo.widget.WidgetSettings;
import app.widget.style.ReminderCardStyle;

import kotlin.jvm.functions.Function1;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMReminderCardAppWidgetProvider;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import layoutitem.ListItem;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.SingleEmitter;
import io.reactivex.Single;
import io.reactivex.Observable;

import reminder.data.RemindDataSourceImpl;
import reminder.remind.RemindListPresenter;
import reminder.remind.RemindListView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;

import ui.RepositoryHolder;

import app.util.EventBusHelper;

public final class WidgetConfigViewModel3 extends ViewModel implements RemindListView {
    private final MutableLiveData<Integer> alphaData = new MutableLiveData<>();
    private final MutableLiveData<String> backgroundUriData = new MutableLiveData<>();
    private final MutableLiveData<RemindEntity> entityData = new MutableLiveData<>();
    private final MutableLiveData<List<RemindEntity>> reminderListData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showFinishedData = new MutableLiveData<>();
    private final MutableLiveData<Integer> styleData = new MutableLiveData<>();
    /**
     * Built with this instance as its view, so the presenter's results arrive in showRemindList
     * and showListError; it is released in onCleared.
     */
    private final RemindListPresenter presenter = new RemindListPresenter(this, RepositoryHolder.getRepository());

    private int widgetId;
    /**
     * Null until loadConfig's success callback runs; buildWidgetPreview fails while it is null and
     * otherwise edits this same object in place before saving it.
     */
    private ListItem config;
    private Disposable configSubscription;
    private Disposable reminderSubscription;
    // While set, the next loaded (or failed) reminder also triggers a reload of the reminder list.
    private boolean loaded = true;

    public WidgetConfigViewModel3() {
        EventBusHelper.registerSafely(this);
    }

    @SuppressLint("CheckResult")
    private void loadConfig(final int appWidgetId) {
        // Disposing the previous load means an earlier, slower result cannot overwrite the values
        // from a later widget id.
        if (configSubscription != null) {
            configSubscription.dispose();
        }
        Single<ListItem> observable = Single.<ListItem>create(emitter -> {
            // The lookup runs on the IO scheduler, and results are observed on the main thread
            // because MutableLiveData.setValue must be called there.
            final ListItem listItem = WidgetSettings.getReminderCardSetting()
                    .getOrCreate(UserSession.getUserIdLong(), appWidgetId);
            emitter.onSuccess(listItem);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        final Function1<ListItem, Unit> configCallback = new Function1<ListItem, Unit>() {
            public final void handle(final ListItem listItem) {
                config = listItem;
                // The stored priority field carries alpha, label the background URI, expanded the
                // show-finished flag, viewType the style and duration the reminder id;
                // buildWidgetPreview writes them back with the same mapping.
                getAlphaLiveDataStatic(WidgetConfigViewModel3.this).setValue(listItem.getPriority());
                getTitleLiveData(WidgetConfigViewModel3.this).setValue(listItem.getLabel());
                getFinishedLiveData(WidgetConfigViewModel3.this).setValue(listItem.isExpanded());
                getStyleLiveDataStatic(WidgetConfigViewModel3.this).setValue(listItem.getViewType());
                // Runs last, so config is already set when the reminder lookup starts.
                reminderIdChangedStatic(WidgetConfigViewModel3.this, listItem.getDuration());
            }

            @Override
            public Unit invoke(final ListItem listItem) {
                handle(listItem);
                return Unit.INSTANCE;
            }
        };

        configSubscription = observable.subscribe(value -> invokeConfigCallback(configCallback, value));
    }

    private static void invokeConfigCallback(final Function1 callback, final Object value) {
        callback.invoke(value);
    }

    /**
     * Runs inside Single.create and fails with IllegalArgumentException when no widget id was set
     * or the config has not loaded yet. Only non-null LiveData values overwrite config fields, so
     * untouched settings keep their stored values; for example, alpha null and style 3 leave
     * priority as loaded and set viewType to 3.
     */
    private static void buildWidgetPreview(final WidgetConfigViewModel3 viewModel, final SingleEmitter<WMReminderCardAppWidgetProvider.CardSetting> emitter) {
        if (viewModel.widgetId == 0) {
            emitter.onError(new IllegalArgumentException("\u65e0\u6548\u7684\u5c0f\u90e8\u4ef6 ID"));
            return;
        }

        final ListItem config = viewModel.config;
        if (config == null) {
            emitter.onError(new IllegalArgumentException("\u6ca1\u6709\u627e\u5230\u5c0f\u90e8\u4ef6\u914d\u7f6e"));
            return;
        }

        final Integer alpha = viewModel.alphaData.getValue();
        if (alpha != null) {
            config.setPriority(alpha);
        }

        final String backgroundUri = viewModel.backgroundUriData.getValue();
        if (backgroundUri != null) {
            config.setLabel(backgroundUri);
        }

        final RemindEntity entity = viewModel.entityData.getValue();
        if (entity != null) {
            final Number reminderId = entity.getId();
            // A missing entity id becomes 0, the same value onReminderIdChanged treats as no
            // chosen reminder.
            config.setDuration(reminderId == null ? 0L : reminderId.longValue());
        }

        final Boolean finished = viewModel.showFinishedData.getValue();
        if (finished != null) {
            config.setExpanded(finished);
        }

        final Integer style = viewModel.styleData.getValue();
        if (style != null) {
            config.setViewType(style);
        }

        // Saved before rendering, so themeOf and the bitmap both use the updated setting.
        WidgetSettings.getReminderCardSetting().updateSetting(config);

        final WMReminderCardAppWidgetProvider.WidgetRenderer renderer = WMReminderCardAppWidgetProvider.renderer;
        final WMApplication app = WMApplication.getInstance();

        final int widgetId = viewModel.widgetId;
        final ReminderCardStyle cardStyle = WidgetSettings.getReminderCardSetting().themeOf(config);
        final String uri = config.getLabel();

        // No scheduler is applied in createPreviewObservable, so rendering runs on whatever thread
        // the caller subscribes on.
        final Bitmap bitmap = renderer.createBackgroundBitmap(app, widgetId, cardStyle, uri);
        emitter.onSuccess(new WMReminderCardAppWidgetProvider.CardSetting(config, viewModel.entityData.getValue(), bitmap));
    }

    /**
     * An id of 0 means no chosen reminder: loaded is cleared and today's list is requested
     * directly, and showRemindList then picks a default entity. Any other id sets loaded so the
     * first result of the observation also triggers one list reload.
     */
    private void onReminderIdChanged(final long id) {
        if (id == 0L) {
            loaded = false;
            resetWidget();
            return;
        }
        loaded = true;
        loadReminder(id);
    }

    /**
     * Observes a single reminder; each emission replaces entityData, but the list reload happens
     * only for the first emission or error after loaded was set, not for every later update.
     */
    private void loadReminder(final long id) {
        if (reminderSubscription != null) {
            reminderSubscription.dispose();
        }

        Observable observable = new RemindDataSourceImpl(WMApplication.getInstance(), WMApplication.getInstance().getDaoSession())
                .observeReminder(UserSession.getUserIdInt(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        final Function1<RemindEntity, Unit> reminderCallback = new Function1<RemindEntity, Unit>() {
            public final void handle(final RemindEntity remindEntity) {
                getEntityLiveDataStatic(WidgetConfigViewModel3.this).setValue(remindEntity);
                // The flag is cleared before the reload so later emissions of the same stream do
                // not request the list again.
                if (loaded) {
                    loaded = false;
                    resetWidgetState(WidgetConfigViewModel3.this);
                }
            }

            @Override
            public Unit invoke(final RemindEntity remindEntity) {
                handle(remindEntity);
                return Unit.INSTANCE;
            }
        };

        Consumer onNext = value -> invokeReminderCallback(reminderCallback, value);

        final Function1<Throwable, Unit> errorCallback = new Function1<Throwable, Unit>() {
            public final void handle(final Throwable throwable) {
                // On failure the entity is cleared, so the reload that follows lets showRemindList
                // choose a default; for example, error, then entity null, then a list of [a, b]
                // makes a the entity.
                getEntityLiveDataStatic(WidgetConfigViewModel3.this).setValue(null);
                if (loaded) {
                    loaded = false;
                    resetWidgetState(WidgetConfigViewModel3.this);
                }
            }

            @Override
            public Unit invoke(final Throwable throwable) {
                handle(throwable);
                return Unit.INSTANCE;
            }
        };

        // Both callbacks share the loaded flag, so whichever of them arrives first consumes it.
        reminderSubscription = observable.subscribe(onNext, value -> invokeErrorCallback(errorCallback, value));
    }

    private static void invokeReminderCallback(final Function1 callback, final Object value) {
        callback.invoke(value);
    }

    private static void invokeErrorCallback(final Function1 callback, final Object value) {
        callback.invoke(value);
    }

    /**
     * Zero is ignored, leaving widgetId at its previous value; while it is still 0 the preview
     * fails.
     */
    public final void setWidgetId(int id) {
        if (id == 0) {
            return;
        }
        widgetId = id;
        loadConfig(id);
    }

    /**
     * Choosing a background also resets alpha to 100.
     */
    public final void setBackgroundUri(String uri) {
        backgroundUriData.setValue(uri);
        alphaData.setValue(100);
    }

    public final void setRemindEntity(RemindEntity remindEntity) {
        entityData.setValue(remindEntity);
    }

    /**
     * LiveData notifies observers even for an equal value, so the check avoids a redundant
     * dispatch.
     */
    public final void setAlpha(int alpha) {
        final Integer current = alphaData.getValue();
        if (current != null && alpha == current) {
            return;
        }
        alphaData.setValue(alpha);
    }

    public final void setStyle(int style) {
        final Integer current = styleData.getValue();
        if (current != null && current == style) {
            return;
        }
        styleData.setValue(style);
    }

    /**
     * Undoes the constructor's registration and stops both streams, so no callback touches
     * LiveData after the ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        EventBusHelper.unregisterSafely(this);
        if (configSubscription != null) {
            configSubscription.dispose();
        }
        if (reminderSubscription != null) {
            reminderSubscription.dispose();
        }
        presenter.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(ValueEvent event) {
        // Only index 2 re-runs the lookup, using the current entity's id; with no entity the id is
        // 0 and the list is reloaded instead.
        if (event.getIndex() == 2) {
            onReminderIdChanged(getCurrentReminderId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReminderSyncResultEvent(BaseFlag baseFlag) {
        if (!baseFlag.getValue()) {
            // Only refresh after a successful reminder sync.
            return;
        }
        onReminderIdChanged(getCurrentReminderId());
    }

    /**
     * Builds the list as second list, then the single remind, then the first list; for example,
     * [a, b], r and [c] give [a, b, r, c].
     */
    @Override
    public void showRemindList(ReminderGroup wrapper) {
        final ArrayList<RemindEntity> list = new ArrayList<>();
        final List<RemindEntity> todayList = wrapper.getSecondList();
        list.addAll(todayList);

        final RemindEntity remind = wrapper.getRemind();
        if (remind != null) {
            list.add(remind);
        }

        final List<RemindEntity> overdueList = wrapper.getFirstList();
        if (overdueList != null) {
            list.addAll(overdueList);
        }

        reminderListData.setValue(list);

        // Fills in a default only when no entity is chosen, so an existing selection survives a
        // list reload.
        if (entityData.getValue() == null && !(list.isEmpty())) {
            entityData.setValue(list.get(0));
        }
    }

    public final void setShowFinished(boolean show) {
        final Boolean current = showFinishedData.getValue();
        // Objects.equals copes with a null current value, so the first call always sets the flag.
        if (Objects.equals(current, show)) {
            return;
        }
        showFinishedData.setValue(show);
    }

    /**
     * These static accessors let the anonymous callbacks reach private state; getTitleLiveData
     * returns the background URI data.
     */
    public static MutableLiveData getFinishedLiveData(WidgetConfigViewModel3 viewModel) {
        return viewModel.showFinishedData;
    }

    private void resetWidget() {
        presenter.loadTodayReminders(UserSession.getUserIdInt());
    }

    public static void reminderIdChangedStatic(WidgetConfigViewModel3 viewModel, long id) {
        viewModel.onReminderIdChanged(id);
    }

    public static void resetWidgetState(WidgetConfigViewModel3 viewModel) {
        viewModel.resetWidget();
    }

    public static void setLoaded(WidgetConfigViewModel3 viewModel, boolean loaded) {
        viewModel.loaded = loaded;
    }

    public static void setConfigStatic(WidgetConfigViewModel3 viewModel, ListItem listItem) {
        viewModel.config = listItem;
    }

    /**
     * Returns 0 when there is no entity or its id is null, matching the sentinel
     * onReminderIdChanged expects.
     */
    private long getCurrentReminderId() {
        RemindEntity entity = entityData.getValue();
        final Long reminderId;
        if (entity != null) {
            reminderId = entity.getId();
        } else {
            reminderId = null;
        }
        return reminderId == null ? 0L : reminderId;
    }

    public static MutableLiveData getTitleLiveData(WidgetConfigViewModel3 viewModel) {
        return viewModel.backgroundUriData;
    }

    public static boolean isLoaded(WidgetConfigViewModel3 viewModel) {
        return viewModel.loaded;
    }

    public static MutableLiveData getEntityLiveDataStatic(WidgetConfigViewModel3 viewModel) {
        return viewModel.entityData;
    }

    public static MutableLiveData getAlphaLiveDataStatic(WidgetConfigViewModel3 viewModel) {
        return viewModel.alphaData;
    }

    public static MutableLiveData getStyleLiveDataStatic(WidgetConfigViewModel3 viewModel) {
        return viewModel.styleData;
    }

    public final Single<WMReminderCardAppWidgetProvider.CardSetting> createPreviewObservable() {
        WidgetConfigViewModel3 viewModel = this;
        // Nothing runs until subscription, and each subscription rebuilds, saves and renders the
        // preview again from the current values.
        Single<WMReminderCardAppWidgetProvider.CardSetting> observable = Single.create(emitter -> buildWidgetPreview(viewModel, emitter));
        return observable;
    }

    public final LiveData<String> getBackgroundUriData() {
        return backgroundUriData;
    }

    public final LiveData<RemindEntity> getEntityData() {
        return entityData;
    }

    public final LiveData<Integer> getStyleData() {
        return styleData;
    }

    public final LiveData<Boolean> getShowFinishedData() {
        return showFinishedData;
    }

    @Override
    public void showListError(Throwable throwable) {
        // Errors show an empty list; entityData is left unchanged.
        reminderListData.setValue(CollectionsKt.emptyList());
    }

    public final LiveData<List<RemindEntity>> getReminderListData() {
        return reminderListData;
    }

    /**
     * Never returns null; before the first list result it gives an empty list.
     */
    public final List<RemindEntity> getReminderList() {
        List<RemindEntity> value = reminderListData.getValue();
        if (value == null) {
            return CollectionsKt.emptyList();
        }
        return value;
    }

    public final LiveData<Integer> getAlphaData() {
        return alphaData;
    }

    public final int getAlpha() {
        Integer alpha = alphaData.getValue();
        // Reports 0 while alpha is unset, before any config load or setter.
        return alpha == null ? 0 : alpha;
    }
}
