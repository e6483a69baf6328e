package plan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.base.util.UserSession;
import app.events2.ValueEvent;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.plan.callback.PlanAddCallback;
import app.plan.callback.PlanBatchCallback;
import app.plan.callback.PlanPresenter;
import app.sync.SyncManager;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import event.PlanBatchEvent;
import event.PlanUpdateEvent;

import java.util.List;

import kotlin.text.StringsKt;

import nlp.calendar.NlpEventParser;

import kotlin.Pair;
import kotlin.Unit;

import app.util.EditTextUnderline;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public final class PlanAddFragment extends PlanDetailFragment implements PlanAddCallback, PlanBatchCallback {
    /**
     * Built with the fragment itself as callback and a new repository chain; savePlan adds plans
     * through it, and planAddComplete uses it for saveAsTemplet.
     */
    private final PlanPresenter presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
    /**
     * Set only in onCreate through initDateDetector. onTextChanged and onRelease throw
     * UninitializedPropertyAccessException if it is still null.
     */
    private NlpEventParser dateTextDetector;

    public static final Factory Companion = new Factory(null);

    /**
     * Attaches the date-detection text watcher to getEtContent() once the base class has built the
     * form.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Only onTextChanged does work; the before and after callbacks just check their argument
        // for null.
        getEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Intrinsics.checkNotNullParameter(editable, "s");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(charSequence, "s");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(charSequence, "s");
                // Empty text is never sent to the parser, so no date detection runs for it.
                if (TextUtils.isEmpty(charSequence))
                    return;
                NlpEventParser parser = PlanAddFragment.getDateTextDetector(PlanAddFragment.this);
                if (parser == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dateTextDetector");
                    parser = null;
                }
                // Each change sends the whole current text, not just the changed range; matches
                // come back through DateSelectListener.
                parser.query(charSequence.toString());
            }
        });
    }

    /**
     * After a batch update, posts a PlanUpdateEvent and a PlanBatchEvent, then closes the host
     * activity if the fragment is still attached, whatever operation was passed.
     */
    @Override //app.plan.callback.PlanBatchCallback
    public void onPlansBatchUpdated(List<? extends PlanEntity> plans, List<Integer> positions, int operation) {
        Intrinsics.checkNotNullParameter(plans, "plans");
        ResourceExtKt.postEvent(new PlanUpdateEvent(null, false, false, false, 0L, 29, null));
        PlanBatchEvent.INSTANCE.post();
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onRightClick(View view) {
        // The keyboard is hidden before the blank check, so it also closes when the toast is
        // shown.
        KeyboardUtils.hideSoftInputFromView(getEtContentCopy());
        Editable editable = getEtContentCopy().getText();
        // Null, empty or whitespace-only text, e.g. "   ", shows a toast and nothing is saved.
        if (editable == null || StringsKt.isBlank(editable)) {
            ToastUtils.showToast(getActivity(), "内容不能为空");
        } else {
            savePlan();
        }
    }

    private final void savePlan() {
        PlanPresenter presenter = this.presenter;
        // A fresh entity for each save; sid and user id come from the current UserSession.
        PlanEntity entity = new PlanEntity();
        entity.setSid(UserSession.getSid());
        entity.setUser_id(UserSession.getUserIdInt());
        entity.setContent(getEtContentCopy().getText().toString());
        // Maps the checked radio button to a level: level1 gives 1, level2 gives 2, level3 gives
        // 3; no selection (-1) or any other id keeps 0.
        int level = 0;
        switch (this.getRgLevel().getCheckedRadioButtonId()) {
            case cn.cynevik.android.R.id.level1:
                level = 1;
                break;
            case cn.cynevik.android.R.id.level2:
                level = 2;
                break;
            case cn.cynevik.android.R.id.level3:
                level = 3;
                break;
        }
        entity.setLevel(level);
        entity.setDone(false);
        entity.setRemark(getEtRemark().getText().toString());
        entity.setRepeatMode(getRepeatMode());
        entity.setNewReminders(getReminders());
        entity.setRemindTime(getRemindTime());
        entity.setIsRead(true);
        // A set notify time marks the plan as notifying with that time; a null time gives notify 0
        // and notify time 0L.
        if (getNotifyTime() != null) {
            entity.setNotify(1);
            Long notifyTime = getNotifyTime();
            Intrinsics.checkNotNull(notifyTime);
            entity.setNotifyTime(notifyTime);
        } else {
            entity.setNotify(0);
            entity.setNotifyTime(0L);
        }
        // isSetTime is the inverse of the all-day flag: all-day plans get 0, timed plans get 1.
        entity.setIsSetTime(isAllDay() ? 0 : 1);
        // The category id comes from getCategory(), which onActivityCreated may have replaced with
        // the category from the arguments.
        presenter.addPlan(entity, getCategory().getId());
    }

    /**
     * Sets up the add screen: title, hidden delete button, category from the arguments, then focus
     * and keyboard on the content copy field.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleTextRes(cn.cynevik.android.R.string.plan_detail_add);
        TextViewExtKt.hide(getDeleteBtn());
        Bundle arguments = getArguments();
        // Missing arguments or a missing "category" entry leave getCategory() unchanged.
        if (arguments != null) {
            PlanCategory planCategory = (PlanCategory) arguments.getParcelable("category");
            if (planCategory != null) {
                setCategory(planCategory);
            }
        }

        getEtContentCopy().requestFocus();
        KeyboardUtils.focusAndShowSoftInput(getEtContentCopy());
    }

    /**
     * Only a plan with repeat mode above 0 and a set date/time goes to saveAsTemplet; that branch
     * posts no event, starts no sync, refreshes no widget and does not finish the activity here.
     * Any other plan, e.g. one with repeat mode 0, takes the else branch.
     */
    @Override //app.plan.callback.PlanAddCallback
    public void planAddComplete(PlanEntity plan) {
        Intrinsics.checkNotNullParameter(plan, "plan");
        if (plan.getRepeatMode() > 0 && plan.hasSetDateTime()) {
            presenter.saveAsTemplet(plan, plan.getNotifyTime(), plan.getRepeatMode());
        } else {
            ResourceExtKt.postEvent(new PlanUpdateEvent(null, false, false, false, 0L, 29, null));
            if (plan.hasSetDateTime()) {
                // Only plans with a date/time post this ValueEvent, carrying the new id and its
                // notify time.
                ValueEvent.post(4, 1, plan.getId(), plan.getNotifyTime());
            }
            SyncManager.getInstance().syncTodo();
            // The widgets are refreshed with the application instance, which stays valid after the
            // activity finishes below.
            WMApplication wMApplication = WMApplication.getInstance();
            WMTodoAppWidgetProvider.requestListRefresh(wMApplication);
            WMTodoGrade4AppWidgetProvider.updateAllLevels(wMApplication);
            WMCalendarTodayAppWidgetProvider.Companion widgetProviderCompanion = WMCalendarTodayAppWidgetProvider.Companion;
            Intrinsics.checkNotNull(wMApplication);
            widgetProviderCompanion.refresh(wMApplication);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Stores the remind time, then the reminder list, and only after both calls
     * refreshAlertSummary.
     */
    @Override //plan.ui.PlanDetailFragment
    protected void onRemindersChanged(int remindTime, List<? extends EventReminder> reminders) {
        Intrinsics.checkNotNullParameter(reminders, "reminders");
        setRemindTime(remindTime);
        setReminders(reminders);
        refreshAlertSummary();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreate runs before onViewCreated in the fragment lifecycle, so dateTextDetector is
        // already set when the text watcher is attached.
        initDateDetector();
    }

    private final void initDateDetector() {
        // Parser callback that receives the matched ranges, two times and an all-day flag; it
        // redraws the underlines and updates the form's notify time.
        final class DateSelectListener extends Lambda implements Function4 {
            DateSelectListener() {
                super(4);
            }

            public final void invoke(List<Pair<Integer, Integer>> list, Long time, Long time2, Boolean isAllDay) {
                // Underlines from the previous query are cleared first, even when this result has
                // no matches; a null list returns without touching the notify time.
                EditTextUnderline.removeUnderlines(PlanAddFragment.this.getEtContent());
                if (list == null) {
                    return;
                }

                // each pair holds the start index and the length of a detected date phrase
                for (Pair<Integer, Integer> pair : list) {
                    int start = ((Number) pair.component1()).intValue();
                    int length = ((Number) pair.component2()).intValue();
                    // Negative starts are skipped: e.g. the pair (3, 4) underlines from 3 to 7,
                    // while (-1, 2) draws nothing.
                    if (start < 0)
                        continue;

                    EditTextUnderline.applyUnderline(PlanAddFragment.this.getEtContent(), start, start + length);
                }
                // Only the first time and the all-day flag reach the form; the time may be null.
                updateNotifyTime(PlanAddFragment.this, time, isAllDay);
            }

            /**
             * Generic Function4 entry point: casts the boxed arguments and returns Unit, as Kotlin
             * callers expect.
             */
            @Override // kotlin.jvm.functions.Function4
            public Object invoke(Object o, Object o2, Object o3, Object o4) {
                invoke((List<Pair<Integer, Integer>>) o, (Long) o2, (Long) o3, (Boolean) o4);
                return Unit.INSTANCE;
            }
        }
        dateTextDetector = new NlpEventParser(new DateSelectListener());
    }

    /**
     * Static accessor used by the text watcher; returns null before onCreate.
     */
    public static final NlpEventParser getDateTextDetector(PlanAddFragment fragment) {
        return fragment.dateTextDetector;
    }

    /**
     * Static bridge that lets DateSelectListener reach the private setNotifyFromDate.
     */
    public static final void updateNotifyTime(PlanAddFragment fragment, Long value, Boolean isAllDay) {
        fragment.setNotifyFromDate(value, isAllDay);
    }

    private final void setNotifyFromDate(Long time, Boolean isAllDay) {
        // A null time becomes 0L and sets the second flag to true; a null isAllDay becomes false.
        // E.g. (null, null) gives applyDateTime(0, true, false), and (5000, true) gives
        // applyDateTime(5000, false, true).
        applyDateTime(time != null ? time.longValue() : 0L, time == null, isAllDay != null ? isAllDay.booleanValue() : false);
    }

    /**
     * Release cancels the date parser, and throws if the parser has not been created yet.
     */
    @Override
    protected void onRelease() {
        NlpEventParser parser = dateTextDetector;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dateTextDetector");
            parser = null;
        }
        parser.cancel();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker is ignored; the call just delegates to the private constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Always sets an argument bundle; a null category leaves it empty, so onActivityCreated
         * keeps the current category.
         */
        public final PlanAddFragment newInstance(PlanCategory planCategory) {
            PlanAddFragment fragment = new PlanAddFragment();
            Bundle bundle = new Bundle();
            if (planCategory != null) {
                bundle.putParcelable("category", planCategory);
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
