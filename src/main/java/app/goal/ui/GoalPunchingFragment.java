/*
 * Shows the current week of goal check-ins as a week strip, a points strip and a list of the
 * selected day's goal cards, all fed by one GoalPresenter. refreshGoals asks the presenter for the
 * week that contains the current time, and onInfoLoaded receives it, stores it, updates both
 * strips and lists today's cards. Event bus handlers either reload at once or set needsRefresh,
 * and onResume or onHiddenChanged turns that flag into a reload the next time the fragment is
 * visible. Card taps, long presses and check toggles go back to the presenter, and drags in the
 * list reorder goals through an ItemTouchHelper. setupListeners, called from initContent, reads
 * weekView and dayRecycler, so it needs the lookups done in onViewCreated.
 */
package app.goal.ui;

import app.goals.GoalPresenter;
import app.goals.InfoCallback;
import app.goals.DayChangeCallback;
import app.goals.GoalStatusCallback;
import app.goals.GoalsUpdateCallback;
import app.goals.GoalActions;
import app.goals.adapter.GoalCardAdapter;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goal.GoalDayOffset;
import app.goal.GoalSelection;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goal2.GoalRecord;
import app.picker2.GoalDragCallback;
import app.ext.CommonExtKt;
import app.state.GoalItemSyncResultEvent;
import app.state.VisibleFlag;
import app.events2.ValueEvent;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;
import login.LogoutEvent;
import time.TimeHolder;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.view.GoalWeekPointsView;
import cn.cynevik.assistant.android.goals.view.GoalWeekView;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import cn.cynevik.android.R;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public final class GoalPunchingFragment extends BaseToolbarFragment implements InfoCallback, DayChangeCallback, GoalsUpdateCallback, GoalStatusCallback {
    /**
     * Created with this fragment as its callback for all four interfaces and released in
     * onDestroyView.
     */
    private final GoalPresenter presenter = new GoalPresenter(this, new GoalRepository());
    private GoalWeekView weekView;
    private RecyclerView dayRecycler;
    private GoalCardAdapter dayAdapter;
    /**
     * Created in setupListeners and attached to dayRecycler. A long press on a card starts a drag
     * through it.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Last week delivered by onInfoLoaded. It is null until the first load, and
     * updatePointsVisibility does nothing while it is null.
     */
    private GoalRecord currentWeek;
    private GoalWeekPointsView weekPointsView;
    /**
     * Set by events that report a change needing a reload. onResume and onHiddenChanged clear it
     * and reload, and onGoalRecordSyncResultEvent also reads it.
     */
    private boolean needsRefresh;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the event bus registration made in registerAndRefresh, so the subscriber methods
        // stop receiving events once the view is gone.
        ResourceExtKt.unregisterEventBus(this);
        this.presenter.release();
    }

    @Override
    public void onGoalsUpdated(List<? extends Goal> goals) {
        Intrinsics.checkNotNullParameter(goals, "goals");
        // The list passed in is ignored. A full week reload rebuilds both strips and the card list
        // instead.
        this.refreshGoals();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a pending reload. The flag is cleared first, so a
        // further hide and show does not reload again without a new event.
        if (this.needsRefresh && !hidden) {
            this.needsRefresh = false;
            this.refreshGoals();
        }

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        this.registerAndRefresh();
        this.setupEmptyState();
        this.setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers resumption and onHiddenChanged covers show and hide. Both clear the flag
        // before reloading, so a single pending change causes one reload.
        if (this.needsRefresh) {
            this.needsRefresh = false;
            this.refreshGoals();
        }

    }

    @Override
    public void onInfoLoaded(GoalRecord week) {
        Intrinsics.checkNotNullParameter(week, "week");
        // Kept so that updatePointsVisibility can check hasSettledDay.
        this.currentWeek = week;
        GoalWeekView weekView = this.weekView;
        if (weekView == null) {
            // Throws if onViewCreated has not yet found the week view, so the null assignment
            // after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("gwv");
            weekView = null;
        }

        weekView.setWeek(week);
        GoalWeekPointsView pointsView = this.weekPointsView;
        if (pointsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gwv_points");
            pointsView = null;
        }

        pointsView.setWeek(week);
        this.updatePointsVisibility();
        // Calendar.DAY_OF_WEEK is 1 for Sunday to 7 for Saturday, so dayLists is indexed
        // 0 to 6 with Sunday first; on a Wednesday it is 4 and index 3 is shown.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        ArrayList<GoalDay> todayList = week.getDayLists()[dayOfWeek - 1];
        // A null entry for today throws a NullPointerException here instead of showing an empty
        // list.
        Intrinsics.checkNotNull(todayList);
        // Today's cards always allow checking and dragging. Other days get their flag from the
        // day-click handler in setupListeners.
        this.setupDayAdapter(todayList, true);
        RecyclerView recycler = this.dayRecycler;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goal_day_recycler");
            recycler = null;
        }

        GoalCardAdapter adapter = this.dayAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDayAdapter");
            adapter = null;
        }

        // A new adapter is set on every load, so after any reload the list shows today again even
        // if another day had been picked.
        recycler.setAdapter(adapter);
    }

    @Override
    public void onGoalStatusChanged(Goal goal, int position) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        // Any status change reloads the whole week instead of patching one card. position is not
        // used.
        this.refreshGoals();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Each lookup fills a field that later methods read. Those methods throw if they run
        // before this one.
        View found = this.requireViewInContent(R.id.gwv);
        Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");
        this.weekView = (GoalWeekView) found;
        found = this.requireViewInContent(R.id.goal_day_recycler);
        Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");
        this.dayRecycler = (RecyclerView) found;
        found = this.requireViewInContent(R.id.gwv_points);
        Intrinsics.checkNotNullExpressionValue(found, "findViewByIdNoNull(...)");
        this.weekPointsView = (GoalWeekPointsView) found;
    }

    @Override
    public void onDayChanged(GoalDay goalDay, int position) {
        Intrinsics.checkNotNullParameter(goalDay, "goalDay");
        // The offset of -7 makes this class's onGoalDayStateChangeEvent leave needsRefresh alone,
        // because this method patches the views directly instead of reloading.
        GoalDayOffset goalDayOffset = new GoalDayOffset(goalDay, -7L);
        ResourceExtKt.postEvent(goalDayOffset);
        GoalWeekView weekView = this.weekView;
        View view;
        if (weekView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gwv");
            view = null;
        } else {
            view = weekView;
        }

        // Looks for the first selected day in the week view whose id matches the changed day. If
        // none matches, element ends as null and only the points view and the widgets are updated.
        Iterable days = (Iterable) ((GoalWeekView) view).getSelectedDays();
        Iterator iterator = days.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
        } while (!Intrinsics.areEqual(((GoalDay) element).getId(), goalDay.getId()));

        GoalDay day = (GoalDay) element;
        if (day != null) {
            // Copies the punch time and state into the week view's own day object, and invalidate
            // then redraws the strip without a reload.
            day.setGoalTime(goalDay.getGoalTime());
            day.setPunchState(goalDay.getPunchState());
            GoalWeekView dayWeekView = this.weekView;
            if (dayWeekView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gwv");
                dayWeekView = null;
            }

            dayWeekView.invalidate();
        }

        // The points view is redrawn and its visibility rechecked after every day change, even
        // when no matching day was found.
        GoalWeekPointsView pointsView = this.weekPointsView;
        view = pointsView;
        if (pointsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gwv_points");
        }

        view.invalidate();
        this.updatePointsVisibility();
        // The widget providers are refreshed on every day change, just as they are when a goal is
        // saved in GoalEditFragment.
        WMGoalAppWidgetProvider.Companion.refreshAll();
        WMGoalListAppWidgetProvider.Companion goalListWidget = WMGoalListAppWidgetProvider.Companion;
        WMApplication app = WMApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "getApp(...)");
        goalListWidget.refresh(app);
        WMCalendarTodayAppWidgetProvider.Companion calendarWidget = WMCalendarTodayAppWidgetProvider.Companion;
        WMApplication calendarApp = WMApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendarApp, "getApp(...)");
        calendarWidget.refresh(calendarApp);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalUpdateEvent(GoalToggle event) {
        // Reloads at once and posts an alarm update with the goal's id and alarm time.
        // getAlarmTime must not be null, because longValue is called on it.
        Intrinsics.checkNotNullParameter(event, "event");
        this.refreshGoals();
        Long id = event.getGoal().getId();
        long alarmTime = event.getGoal().getAlarmTime().longValue();
        ValueEvent.post(5, 2, id, alarmTime);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalDayStateChangeEvent(GoalDayOffset event) {
        // This ORs into the flag, so a self-posted change leaves a reload flagged earlier by
        // another event in place.
        Intrinsics.checkNotNullParameter(event, "event");
        // -7 marks changes posted by this fragment itself
        this.needsRefresh = this.needsRefresh || event.getOffset() != -7L;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalItemSyncResultEvent(GoalItemSyncResultEvent event) {
        // Only a true value sets the flag. A false value leaves any reload that is already pending
        // in place.
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            this.needsRefresh = true;
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalActivateStateChangeEvent(GoalUpdateEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // The reload waits until the fragment is next resumed or shown, but the alarm update is
        // posted at once.
        this.needsRefresh = true;
        Long id = event.getGoal().getId();
        long alarmTime = event.getGoal().getAlarmTime().longValue();
        ValueEvent.post(5, 2, id, alarmTime);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onRefreshDataEvent(LogoutEvent event) {
        // Reloads at once, whether or not the fragment is visible.
        Intrinsics.checkNotNullParameter(event, "event");
        this.refreshGoals();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onGoalRecordSyncResultEvent(VisibleFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Reloads when the event's value is true or a reload is pending. needsRefresh is not
        // cleared here, so onResume or onHiddenChanged may reload a second time.
        if (event.getValue() || this.needsRefresh) {
            this.refreshGoals();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onTodayChangeEvent(TimeHolder event) {
        // The reload uses the current time, so after the date changes, the week that contains the
        // new day is loaded.
        Intrinsics.checkNotNullParameter(event, "event");
        this.refreshGoals();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onDeleteGoalEvent(GoalSelection event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Like onGoalActivateStateChangeEvent, this delays the reload, but it posts with 3 as the
        // second argument instead of 2.
        this.needsRefresh = true;
        Long id = event.getGoal().getId();
        long alarmTime = event.getGoal().getAlarmTime().longValue();
        ValueEvent.post(5, 3, id, alarmTime);
    }

    private final void setupEmptyState() {
    }

    /**
     * Builds a new adapter over a copy of the given day's list, so changes the adapter makes to
     * its list do not reach the list held by the week. The four callbacks are set right after, and
     * the caller must then set the adapter on dayRecycler.
     */
    private final void setupDayAdapter(final ArrayList<GoalDay> list, boolean allowCheckAndDrag) {
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        ArrayList<GoalDay> daysCopy = new ArrayList<>();
        daysCopy.addAll(list);
        Unit unit = Unit.INSTANCE;
        this.dayAdapter = new GoalCardAdapter(activity, daysCopy, allowCheckAndDrag);
        GoalCardAdapter adapter = this.dayAdapter;
        Object checkedAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDayAdapter");
            checkedAdapter = null;
        } else {
            checkedAdapter = adapter;
        }

        adapter = (GoalCardAdapter) checkedAdapter;
        // Tap and long-press callbacks both pass the day and its index to presenter.updateGoalDay.
        adapter.setPunchCallback((Function2) (new Function2() {
            public final void onDayItemClick(GoalDay goalDay, int index) {
                Intrinsics.checkNotNullParameter(goalDay, "goalDay");
                presenter.updateGoalDay(goalDay, index);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onDayItemClick((GoalDay) o, ((Number) o1).intValue());
                return Unit.INSTANCE;
            }
        }));
        adapter = this.dayAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDayAdapter");
            checkedAdapter = null;
        } else {
            checkedAdapter = adapter;
        }

        adapter = (GoalCardAdapter) checkedAdapter;
        adapter.setClearCallback((Function2) (new Function2() {
            public final void onDayItemLongClick(GoalDay goalDay, int index) {
                Intrinsics.checkNotNullParameter(goalDay, "goalDay");
                presenter.updateGoalDay(goalDay, index);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onDayItemLongClick((GoalDay) o, ((Number) o1).intValue());
                return Unit.INSTANCE;
            }
        }));
        adapter = this.dayAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDayAdapter");
            checkedAdapter = null;
        } else {
            checkedAdapter = adapter;
        }

        adapter = (GoalCardAdapter) checkedAdapter;
        // A long press starts a drag through touchHelper, which setupListeners must have created
        // before any card is long-pressed.
        adapter.setLongClickCallback((Function1) (new Function1() {
            public final void onViewHolderAttached(RecyclerView.ViewHolder it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ItemTouchHelper helper = touchHelper;
                if (helper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("touchHelper");
                    helper = null;
                }
                helper.startDrag(it);
            }

            @Override
            public Object invoke(Object o) {
                onViewHolderAttached((RecyclerView.ViewHolder) o);
                return Unit.INSTANCE;
            }
        }));
        adapter = this.dayAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goalDayAdapter");
            checkedAdapter = null;
        } else {
            checkedAdapter = adapter;
        }

        adapter = (GoalCardAdapter) checkedAdapter;
        // Checking sets punch state 1 and the current time, and unchecking sets state 0 and time
        // 0. For example, checking at 1000 ms stores state 1 and goal time 1000. The callback
        // argument from the adapter is not called here.
        adapter.setCheckChangeCallback((Function3) (new Function3() {
            public final void onCheckChanged(GoalDay goalDay, boolean checked, Function1<? super Integer, Unit> callback) {
                Intrinsics.checkNotNullParameter(goalDay, "goalDay");
                Intrinsics.checkNotNullParameter(callback, "callback");
                goalDay.setPunchState(checked ? 1 : 0);
                goalDay.setGoalTime(checked ? System.currentTimeMillis() : 0L);
                GoalActions.Companion.saveGoalDay(presenter, goalDay, 0, 2, null);
            }

            @Override
            public Object invoke(Object o, Object o1, Object o2) {
                onCheckChanged((GoalDay) o, (Boolean) o1, (Function1) o2);
                return Unit.INSTANCE;
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_main_punching_layout;
    }

    private final void refreshGoals() {
        // Always loads the week around the current moment, whatever day the week view has
        // selected.
        this.presenter.loadWeekGoals(System.currentTimeMillis(), true);
    }

    private final void updatePointsVisibility() {
        GoalRecord week = this.currentWeek;
        if (week != null) {
            // The points view is shown only when the week has a settled day, and this is checked
            // after every load and every day change.
            if (week.hasSettledDay()) {
                GoalWeekPointsView pointsView = this.weekPointsView;
                Object checkedView;
                if (pointsView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gwv_points");
                    checkedView = null;
                } else {
                    checkedView = pointsView;
                }

                View shownView = (View) checkedView;
                TextViewExtKt.show(shownView);
            } else {
                GoalWeekPointsView pointsView = this.weekPointsView;
                Object checkedView;
                if (pointsView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gwv_points");
                    checkedView = null;
                } else {
                    checkedView = pointsView;
                }

                pointsView = (GoalWeekPointsView) checkedView;
                TextViewExtKt.hide(pointsView);
            }
        }
    }

    private final void registerAndRefresh() {
        ResourceExtKt.registerEventBus(this);
        this.refreshGoals();
    }

    private final void setupListeners() {
        GoalWeekView weekView = this.weekView;
        if (weekView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gwv");
            weekView = null;
        }

        // position is zero-based and is compared with getDayOfWeek for today. If getDayOfWeek
        // returns 4, positions 0 to 3 give position + 1 of at most 4 and allow checking and
        // dragging, while later positions do not.
        weekView.setOnDayClick((Function2) (new Function2() {
            public final void onDayClick(ArrayList<GoalDay> days, int position) {
                Intrinsics.checkNotNullParameter(days, "days");
                setupDayAdapter(days, position + 1 <= CommonExtKt.getDayOfWeek(Calendar.getInstance()));
                RecyclerView recycler = dayRecycler;
                if (recycler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("goal_day_recycler");
                    recycler = null;
                }
                GoalCardAdapter adapter = dayAdapter;
                Object checkedAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("goalDayAdapter");
                    checkedAdapter = null;
                } else {
                    checkedAdapter = adapter;
                }

                recycler.setAdapter((GoalCardAdapter) checkedAdapter);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                onDayClick((ArrayList<GoalDay>) o, ((Number) o1).intValue());
                return Unit.INSTANCE;
            }
        }));
        // The drag callback hands the reordered goals to presenter.sortGoals. The helper is bound
        // to the RecyclerView, not to an adapter, so it keeps working when setupDayAdapter
        // replaces the adapter.
        this.touchHelper = new ItemTouchHelper(new GoalDragCallback((Function1) (new Function1() {
            public final void onGoalsChanged(List<? extends Goal> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                presenter.sortGoals(it);
            }

            @Override
            public Object invoke(Object o) {
                onGoalsChanged((List<? extends Goal>) o);
                return Unit.INSTANCE;
            }
        })));
        ItemTouchHelper helper = this.touchHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("touchHelper");
            helper = null;
        }

        RecyclerView recycler = this.dayRecycler;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("goal_day_recycler");
            recycler = null;
        }

        helper.attachToRecyclerView(recycler);
    }
}
