package plan.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.analytics.PlanHelper;
import app.dao2.DaoSession2;
import app.dialog3.CustomAlertDialog;
import app.events2.ValueEvent;
import app.menu.BottomListDialogFragment;
import app.notice.EventReminderRepository;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.plan.callback.PlanBatchCallback;
import app.plan.callback.PlanDeleteCallback;
import app.plan.callback.PlanErrorCallback;
import app.plan.callback.PlanPresenter;
import app.plan.callback.PlanPresenterView;
import app.sync.SyncManager;
import app.time.ReminderUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanOperation;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;

import kotlin.jvm.functions.Function1;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import event.CategoryMoveEvent;
import event.PlanUpdateEvent;
import plan.event.RepeatPlanChangedEvent;

import io.reactivex.SingleEmitter;
import io.reactivex.Single;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.text.StringsKt;

import app.util.KeyboardUtils;
import app.util.ToastUtils;

public final class PlanEditFragment extends PlanDetailFragment implements PlanBatchCallback, PlanDeleteCallback, PlanErrorCallback {

    /**
     * The presenter gets this fragment as its view, so load, update and delete results arrive
     * through the callbacks overridden below.
     */
    private final PlanPresenter presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
    /**
     * Null until onPlanLoaded; deleting, saving, assigning reminder ids and reloading on a
     * category move all skip their work while it is null.
     */
    private PlanEntity plan;
    /**
     * Handle of the running reminder query; it is disposed before each new query and in
     * onDestroyView.
     */
    private Disposable disposable;
    private EventReminderRepository reminderSource;
    /**
     * Reminders as last loaded from storage; saveEntity compares the form's reminders against this
     * snapshot and writes new reminders only when ReminderUtils reports a change.
     */
    private List<? extends EventReminder> reminders2 = CollectionsKt.emptyList();

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * onActivityCreated reads plan_id and server_id back and asks the presenter to load that
         * plan, by its server id when one is given.
         */
        public final PlanEditFragment newInstance(long planId, long serverId) {
            PlanEditFragment fragment = new PlanEditFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("plan_id", planId);
            bundle.putLong("server_id", serverId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Every presenter failure ends in the not-found dialog, whose button finishes the activity.
     */
    @Override
    public void onFailure(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        showNotFoundDialog();
    }

    @Override
    public void onPlansBatchUpdated(List<? extends PlanEntity> plans, List<Integer> positions, int operation) {
        Activity activity;
        Intrinsics.checkNotNullParameter(plans, "plans");
        // Expects at least one plan; only the first plan's id and notify time are reported,
        // whatever the batch size.
        ResourceExtKt.postEvent(new PlanUpdateEvent(null, false, false, false, plans.get(0).getId().longValue(), 13, null));
        ValueEvent.post(4, 2, plans.get(0).getId(), plans.get(0).getNotifyTime());
        KeyboardUtils.hideSoftInputFromView(getEtContentCopy());
        // A non-null templet id marks a plan of a repeat series, so a RepeatPlanChangedEvent is
        // posted as well.
        if (plans.get(0).getTempletId() != null) {
            RepeatPlanChangedEvent.Companion.post();
        }
        activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        WMApplication application = WMApplication.getInstance();
        WMTodoAppWidgetProvider.requestListRefresh(application);
        WMTodoGrade4AppWidgetProvider.updateAllLevels(application);
        WMCalendarTodayAppWidgetProvider.Companion companion = WMCalendarTodayAppWidgetProvider.Companion;
        Intrinsics.checkNotNull(application);
        companion.updateAll(application);
        SyncManager syncManager = SyncManager.getInstance();
        syncManager.syncTodo();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // The delete button exists in the base form, and this subclass gives it its click handler;
        // onActivityCreated makes it visible.
        getDeleteBtn().setOnClickListener(view -> onDeleteClick(this, view));
    }

    /**
     * Delivered on the main thread; it reloads the current plan by its local id, passing 0 as the
     * server id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryMoveEvent(CategoryMoveEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        PlanEntity plan = PlanEditFragment.this.plan;
        if (plan != null) {
            PlanPresenter presenter = PlanEditFragment.this.presenter;
            presenter.loadPlanForEdit(plan.getId().longValue(), 0);
        }
    }

    private static final void onDeleteClick(final PlanEditFragment this$0, final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        final PlanEntity entity = this$0.plan;
        if (entity != null) {
            // Repeat mode 0 gets a plain confirm dialog; any other mode gets a bottom list of
            // delete scopes that RepeatChoiceListener handles by item index.
            if (this$0.getRepeatMode() == 0) {
                CustomAlertDialog.newBuilder(this$0.requireActivity()).setMessageRes(cn.cynevik.android.R.string.plan_detail_dialog_delete_title)
                        .setPositiveButtonRes(cn.cynevik.android.R.string.ok, (di, which) -> onDeleteConfirmed(this$0, entity, di, which))
                        .setNegativeButtonRes(cn.cynevik.android.R.string.cancel, null).show();
            } else {
                BottomListDialogFragment bottomListDialogFragment = new BottomListDialogFragment();
                // Items are added in array order, so the order of plan_repeat_delete must match
                // the indices RepeatChoiceListener switches on.
                CollectionsKt.addAll(bottomListDialogFragment.getItems(), ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_repeat_delete));
                bottomListDialogFragment.setTitle(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_repeat_title));
                bottomListDialogFragment.setItemCallback(new RepeatChoiceListener(this$0, entity));
                bottomListDialogFragment.show(this$0.requireFragmentManager(), "");
            }
        }
    }

    private static final void onDeleteConfirmed(PlanEditFragment this$0, PlanEntity plan, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(plan, "$it");
        dialog.dismiss();
        // The dialog is dismissed before deleting; this is the same one-element delete that
        // RepeatChoiceListener runs for item 0.
        PlanPresenterView.DefaultImpls.deletePlans$default(this$0.presenter, CollectionsKt.listOf(plan), null, 2, null);
    }

    @Override
    public void deletePlans(List<? extends PlanEntity> plans, List<Integer> deletedIds) {
        Intrinsics.checkNotNullParameter(plans, "plans");
        // Uses the first plan's id and notify time, so at least one plan is expected, then
        // finishes the activity, refreshes the widgets and syncs just as after an update.
        ResourceExtKt.postEvent(new PlanUpdateEvent(null, false, false, true, 0L, 21, null));
        ValueEvent.post(4, 3, plans.get(0).getId(), plans.get(0).getNotifyTime());
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        WMApplication application = WMApplication.getInstance();
        WMTodoAppWidgetProvider.requestListRefresh(application);
        WMTodoGrade4AppWidgetProvider.updateAllLevels(application);
        WMCalendarTodayAppWidgetProvider.Companion companion = WMCalendarTodayAppWidgetProvider.Companion;
        Intrinsics.checkNotNull(application);
        companion.updateAll(application);
        SyncManager syncManager = SyncManager.getInstance();
        syncManager.syncTodo();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleTextRes(cn.cynevik.android.R.string.plan_detail_edit_title);
        TextViewExtKt.show(getDeleteBtn());
        BaseBundle args = getArguments();
        if (args != null) {
            // getLong gives 0 for a missing key, so both ids default to 0.
            presenter.loadPlanForEdit(args.getLong("plan_id"), args.getLong("server_id"));
        }
    }

    @Override
    public void onPlanLoaded(PlanEntity plan) {
        Intrinsics.checkNotNullParameter(plan, "plan");
        // Kept before the form is filled so that save, delete and reminder handling act on this
        // instance.
        this.plan = plan;
        if (plan != null) {
            KeyboardUtils.hideSoftInputFromView(getEtContentCopy());
            bindPlanEntity(plan);
            PlanCategory planCategory = plan.getPlanCategory();
            // Uses the category attached to the plan, or else looks it up by category id through
            // PlanHelper.getBoxCategory.
            if (planCategory == null) {
                planCategory = PlanHelper.getBoxCategory(plan.getCategoryId().longValue());
            } else {
                Intrinsics.checkNotNull(planCategory);
            }
            setCategory(planCategory);
            setRemindTime(plan.getRemindTime());
            // The form is filled at once; reminders arrive later from the background query.
            loadReminders(plan);
        }
    }

    private final void loadReminders(final PlanEntity planEntity) {
        // Cancels any query still running for an earlier plan, so only the latest result reaches
        // the form.
        disposeReminderLoad();
        // The repository read runs on the io scheduler and the result is delivered on the main
        // thread, where the callback updates views.
        Single observable = Single.create(emitter -> queryPlanReminders(this, planEntity, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final class RemindersLoadedCallback extends Lambda implements Function1 {
            RemindersLoadedCallback() {
                super(1);
            }

            /**
             * Saves the loaded list as the comparison snapshot, puts the same list into the form
             * and then calls refreshAlertSummary.
             */
            public final void onLoaded(List<? extends EventReminder> list) {
                PlanEditFragment.access$setReminders2$p(PlanEditFragment.this, list);
                PlanEditFragment.this.setReminders(list);
                PlanEditFragment.this.refreshAlertSummary();
            }

            @Override
            public Object invoke(Object o) {
                onLoaded((List) o);
                return Unit.INSTANCE;
            }
        }
        Function1 callback = new RemindersLoadedCallback();
        this.disposable = observable.subscribe(o -> invokeCallback(callback, o));
    }

    private static final void queryPlanReminders(PlanEditFragment this$0, PlanEntity planEntity, SingleEmitter it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(planEntity, "$planEntity");
        Intrinsics.checkNotNullParameter(it, "it");
        // reminderSource is set in onCreate, so this query has to run after it.
        EventReminderRepository eventReminderRepository = this$0.reminderSource;
        if (eventReminderRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("eventReminderDataSource");
            eventReminderRepository = null;
        }
        // The list read from the repository becomes the value of the Single.
        it.onSuccess(eventReminderRepository.getPlanReminders(planEntity));
    }

    private static final void invokeCallback(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(value);
    }

    private final void showNotFoundDialog() {
        // Without an attached activity no dialog is shown.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The single button dismisses the dialog and finishes the captured activity.
        CustomAlertDialog.newBuilder(activity).setMessageText("未找到待办").setOneButton(true).makeNonDismissable().setPositiveButton("确定", (dialog, which) -> dismissAndFinish(activity, dialog, which)).show();
    }

    private static final void dismissAndFinish(FragmentActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Copies every form field into the loaded plan in place, then picks the presenter call by
     * series membership, scope and repeat mode; repeatEditTarget matters only when the plan has a
     * templet id.
     */
    private final void saveEntity(int repeatEditTarget) {
        PlanEntity plan = PlanEditFragment.this.plan;
        if (plan != null) {
            plan.setContent(PlanEditFragment.this.getEtContentCopy().getText().toString());
            // Checked radio ids map to levels 1, 2 and 3; any other id, including -1 when nothing
            // is checked, gives level 0.
            plan.setLevel(PlanEditFragment.this.getRgLevel().getCheckedRadioButtonId() == cn.cynevik.android.R.id.level1 ? 1 : PlanEditFragment.this.getRgLevel().getCheckedRadioButtonId() == cn.cynevik.android.R.id.level2 ? 2 : PlanEditFragment.this.getRgLevel().getCheckedRadioButtonId() == cn.cynevik.android.R.id.level3 ? 3 : 0);
            plan.setRemark(PlanEditFragment.this.getEtRemark().getText().toString());
            // A notify time in the form turns notification on, and a change from the stored time
            // clears the read flag: stored 1000 and form 2000 resets isRead. isSetTime is 1 only
            // for a plan that is not all-day. Without a notify time, notify, notifyTime and
            // isSetTime are all set to 0.
            if (PlanEditFragment.this.getNotifyTime() != null) {
                Long notifyTime2 = PlanEditFragment.this.getNotifyTime();
                if (notifyTime2 == null || plan.getNotifyTime() != notifyTime2.longValue()) {
                    plan.setIsRead(false);
                }
                plan.setNotify(1);
                plan.setNotifyTime(PlanEditFragment.this.getNotifyTime());
                plan.setIsSetTime(PlanEditFragment.this.isAllDay() ? 0 : 1);
            } else {
                plan.setNotify(0);
                plan.setNotifyTime(0L);
                plan.setIsSetTime(0);
            }
            plan.setRepeatMode(PlanEditFragment.this.getRepeatMode());
            plan.setCategoryId(PlanEditFragment.this.getCategory().getId());
            plan.setServerCateId(PlanEditFragment.this.getCategory().getServerId());
            plan.setPlanCategory(PlanEditFragment.this.getCategory());
            plan.setRemindTime(PlanEditFragment.this.getRemindTime());
            // New reminders are written only when they differ from the loaded snapshot.
            if (ReminderUtils.isChanged(this.reminders2, PlanEditFragment.this.getReminders())) {
                plan.setNewReminders(PlanEditFragment.this.getReminders());
            }
            // Plans of a repeat series are saved according to the scope the user picked
            if (plan.getTempletId() != null) {
                // Scope 1 calls updatePlans for this plan alone, 2 updateFollowingPlans, 3
                // updateTempletPlanTime and 4 updatePlanWithTemplet; any other value saves
                // nothing.
                if (repeatEditTarget != 1) {
                    if (repeatEditTarget != 2) {
                        if (repeatEditTarget != 3) {
                            if (repeatEditTarget == 4) {
                                PlanEditFragment.this.presenter.updatePlanWithTemplet(plan, plan.getNotifyTime(), PlanEditFragment.this.getRepeatMode());
                            }
                        } else {
                            PlanEditFragment.this.presenter.updateTempletPlanTime(plan, plan.getNotifyTime(), PlanEditFragment.this.getRepeatMode());
                        }
                    } else {
                        PlanEditFragment.this.presenter.updateFollowingPlans(plan, plan.getNotifyTime(), PlanEditFragment.this.getRepeatMode());
                    }
                } else {
                    PlanEditFragment.this.presenter.updatePlans(CollectionsKt.listOf(plan), null, PlanOperation.UPDATE);
                }
            } else if (PlanEditFragment.this.getRepeatMode() > 0) {
                PlanEditFragment.this.presenter.saveAsTemplet(plan, plan.getNotifyTime(), PlanEditFragment.this.getRepeatMode());
            } else {
                PlanEditFragment.this.presenter.updatePlans(CollectionsKt.listOf(plan), null, PlanOperation.UPDATE);
            }
        }
    }

    /**
     * Only series plans ask for a scope; a standalone plan is saved with scope 1, which saveEntity
     * ignores when there is no templet id.
     */
    private final void saveWithRepeatChoice() {
        PlanEntity plan = PlanEditFragment.this.plan;
        if (plan != null) {
            if (plan.getTempletId() != null) {
                final class RepeatScopeCallback extends Lambda implements Function1 {
                    RepeatScopeCallback() {
                        super(1);
                    }

                    public final void onSelect(int repeatEditTarget) {
                        PlanEditFragment.access$saveEntity(PlanEditFragment.this, repeatEditTarget);
                    }

                    @Override
                    public Object invoke(Object o) {
                        onSelect(((Number) o).intValue());
                        return Unit.INSTANCE;
                    }
                }
                // The picker's value is passed through RepeatScopeCallback to saveEntity
                // unchanged.
                PlanHelper.showRepeatPicker(PlanEditFragment.this.getFragmentManager(), new RepeatScopeCallback());
            } else {
                PlanEditFragment.this.saveEntity(1);
            }
        }
    }

    @Override
    protected void configureReminder(EventReminder reminder) {
        Intrinsics.checkNotNullParameter(reminder, "reminder");
        PlanEntity plan = PlanEditFragment.this.plan;
        if (plan != null) {
            // Links the reminder to the plan's user id, server id and local id, with the same
            // constant 4 that onRemindersChanged passes.
            ReminderUtils.assignIds(reminder, plan.getUser_id(), 4, plan.getServerIdSafe(), ((Number) plan.getId()).longValue());
        }
    }

    @Override
    protected void onRemindersChanged(int selectedHour, List<? extends EventReminder> notifyPrefs) {
        Intrinsics.checkNotNullParameter(notifyPrefs, "reminders");
        PlanEntity plan = PlanEditFragment.this.plan;
        if (plan != null) {
            // Without a loaded plan the hour is not stored and no ids are assigned, but the
            // reminders still reach the form and the summary.
            PlanEditFragment.this.setRemindTime(selectedHour);
            ReminderUtils.assignIdsIfMissing(notifyPrefs, plan.getUser_id(), 4, plan.getServerIdSafe(), ((Number) plan.getId()).longValue());
        }
        setReminders(notifyPrefs);
        refreshAlertSummary();
    }

    @Override
    protected void onRightClick(View v) {
        KeyboardUtils.hideSoftInputFromView(getEtContentCopy());
        Editable text = getEtContentCopy().getText();

        // Empty or whitespace-only content is refused with a toast, and nothing is saved.
        if (text == null || StringsKt.isBlank(text)) {
            ToastUtils.showToast(getActivity(), "内容不能为空");
        } else {
            saveWithRepeatChoice();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DaoSession2 daoSession = WMApplication.getInstance().getDaoSession();
        Intrinsics.checkNotNullExpressionValue(daoSession, "getDaoSession(...)");
        // Built once from the application's DAO session; only the background reminder query reads
        // it.
        reminderSource = new EventReminderRepository(daoSession);
    }

    @Override
    public void onDestroyView() {
        // Stops the reminder query before the view goes away, so its callback cannot touch views
        // that no longer exist.
        disposeReminderLoad();
        super.onDestroyView();
    }

    private void disposeReminderLoad() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
            // Clearing the field makes a second call do nothing.
            this.disposable = null;
        }
    }

    /**
     * Accessors that let RepeatChoiceListener and the scope callback reach private members.
     */
    public static final PlanPresenter access$getPresenter$p(PlanEditFragment fragment) {
        return fragment.presenter;
    }

    public static final void access$setReminders2$p(PlanEditFragment fragment, List list) {
        fragment.reminders2 = list;
    }

    public static final void access$saveEntity(PlanEditFragment fragment, int repeatEditTarget) {
        fragment.saveEntity(repeatEditTarget);
    }
}
