/*
 * Builds the home "today" screen: a horizontally snapping day-info strip and three stacked cards
 * (the day's agenda, range items and upcoming reminders), each filled through a SearchPresenter
 * whose result callbacks this fragment implements. onCreate reads the card settings, fixes the
 * shown day and registers on the event bus; onViewCreated then wires the views, orders the cards
 * and starts the first loads. After that, many bus events re-run some subset of those loads, a few
 * of them delayed and debounced through Runnables posted on the scroll view. loadDayInfo counts
 * items for three consecutive days on an IO thread for the strip, and todayMillis is the shared
 * day that every load reads.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.base.TitleBarFragment;
import app.calendar2.ContentItem;
import app.drawable.RoundedCornerDrawable;
import app.event3.FestivalShowChangedEvent;
import app.events2.LocalFestivalChangeEvent;
import app.events2.ValueEvent;
import app.file.util.StatsCounter;
import app.goal.GoalDayOffset;
import app.goal.GoalSelection;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goals.DayChangeCallback;
import app.home2.HomeTab;
import app.homecard.HomeCardChangedEvent;
import app.homecard.ShortcutChangedEvent;
import app.language.ThemeAttrs;
import app.model8.AgendaSource;
import app.model8.DayItem;
import app.model8.HomeCardSetting;
import app.note.event.NotesRefreshEvent;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.schedule.event.CategoryEvent;
import app.schedule.event.RefreshEvent;
import app.search.DeviceListCallback;
import app.search.PlanListCallback;
import app.search.RecordListCallback;
import app.search.SearchPresenter;
import app.search.WeatherCallback;
import app.state.PinFlag;
import app.state.PreferenceSyncEvent;
import app.state.BaseFlag;
import app.state.CheckFlag;
import app.state.StarFlag;
import app.state.HideFlag;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.view.util.TextViewExtKt;
import app.viewmodel2.CountViewModel;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminder2AppWidgetProvider;
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity;

import event.CategoryDeletedEvent;

import halfscreen.HomeHalfScreenEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.collections.CollectionsKt;

import login.RefreshDataEvent;

import nav.tab.HomeCreateEvent;
import nav.tab.PositionEvent;
import nav.tab.SelectTabEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import time.TimeHolder;
import time.TimeTickEvent;

import todayadapter.ArrangementAdapter;
import todayadapter.DayInfoAdapter;
import todayadapter.RemindersAdapter;
import todayadapter.SchedulesAdapter;

/**
 * Acts on the plan, record and device callbacks and on onError; the weather and day-change
 * callbacks have empty bodies.
 */
public class HomeTodayFragmentV2 extends TitleBarFragment implements PlanListCallback, RecordListCallback, DeviceListCallback, WeatherCallback, DayChangeCallback {
    /**
     * Created in onCreate with this fragment as its callback target and released in onDestroy;
     * every card load goes through it.
     */
    private SearchPresenter mPresenter;
    /**
     * Replaced in onCreate; this initial value only covers use before that.
     */
    private long todayMillis = System.currentTimeMillis();
    /**
     * The running day-count job; it is disposed before a new one starts and in onDestroy, so only
     * the newest counts reach the strip.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Which of the four cards are enabled; bindCards and the load methods gate on it, and it is
     * re-read on HomeCardChangedEvent or on a synced card-setting change.
     */
    private HomeCardSetting mHomeCardSetting;
    private DayInfoAdapter dayInfoAdapter;
    private ArrangementAdapter arrangementAdapter;
    private SchedulesAdapter schedulesAdapter;
    private CountViewModel mNavigationBarViewModel;

    /**
     * Last agenda reload posted by updateArrangement, kept so that a newer request can cancel it
     * before it runs.
     */
    private Runnable pendingArrangeUpdate;
    /**
     * Last range-item reload posted by updateBooksDelay, debounced the same way.
     */
    private Runnable pendingBooksUpdate;
    /**
     * Mirrors whether the last agenda load returned any items.
     */
    private boolean hasArrangementData;
    /**
     * -1 means the scroll view's original bottom padding has not been captured yet.
     */
    private int paddingBottom = -1;
    private final int cornerRadius = AppUtils.dpToPx(12.0f);
    /**
     * True when the applied theme id is 21; while set, the scroll listener leaves the top divider
     * untouched.
     */
    private boolean isDarkStyle;
    /**
     * Copy of the hide-empty-cards setting, read only in onHomeCardChangedEvent, so it stays false
     * until that event arrives; when true, an empty range or reminder list hides its whole card.
     */
    private boolean hasCardsShown;
    private NestedScrollView nestedList;
    private RecyclerView weatherPager;
    private RecyclerView arrangementRecycler;
    private RecyclerView schedulesRecycler;
    private RecyclerView remindersRecycler;
    private TextView tvArrange;
    private TextView tvSchedule;
    private TextView tvReminder;
    private TextView tvNoReminders;
    private TextView tvNoArrange;
    private TextView tvNoSchedules;
    private View arrangeCard1;
    private View listTopLine;
    private View remindersCard;
    private View schedulesCard;
    private LinearLayout llListContainer;
    private RemindersAdapter remindersAdapter;
    /**
     * Its totalCount(start, end) is called from the IO thread in loadDayInfo, once per day range.
     */
    private final StatsCounter dayInfoCalculator = new StatsCounter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_today;
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(getActivity(), e.getMessage());
    }

    @Override
    public void onWeatherLoaded(@NonNull WeatherForecastResult result) {
    }

    @Override
    public void onDayChanged(@NonNull GoalDay goalDay, int position) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Every view is looked up before initUI because it and the later steps dereference these
        // fields directly.
        nestedList = (NestedScrollView) findViewByIdNoNull(R.id.nested_list);
        weatherPager = (RecyclerView) findViewByIdNoNull(R.id.weather_pager);
        arrangementRecycler = (RecyclerView) findViewByIdNoNull(R.id.arrangement_recycler);
        schedulesRecycler = (RecyclerView) findViewByIdNoNull(R.id.schedules_recycler);
        remindersRecycler = (RecyclerView) findViewByIdNoNull(R.id.reminders_recycler);
        tvArrange = (TextView) findViewByIdNoNull(R.id.tv_arrange);
        tvSchedule = (TextView) findViewByIdNoNull(R.id.tv_schedule);
        tvReminder = (TextView) findViewByIdNoNull(R.id.tv_reminder);
        tvNoReminders = (TextView) findViewByIdNoNull(R.id.tv_no_reminders);
        tvNoArrange = (TextView) findViewByIdNoNull(R.id.tv_no_arrange);
        tvNoSchedules = (TextView) findViewByIdNoNull(R.id.tv_no_schedules);


        // Also receives the themed background in applyCardBackground and its own click listener.
        arrangeCard1 = findViewByIdNoNull(R.id.arrange_card);
        listTopLine = findViewByIdNoNull(R.id.list_top_line);
        remindersCard = findViewByIdNoNull(R.id.reminders_card);
        schedulesCard = findViewByIdNoNull(R.id.schedules_card);
        llListContainer = (LinearLayout) findViewByIdNoNull(R.id.ll_list_container);


        // Order matters: the adapters must exist before bindCards and the loads, whose callbacks
        // write into them. bindCards and loadAllCards also read mHomeCardSetting and mPresenter,
        // which onCreate sets.
        initUI();
        initListeners();
        bindCards();
        loadAllCards();
    }

    private void initUI() {

        // With no item animator, count and day updates rebind in place without a change animation.
        weatherPager.setItemAnimator(null);
        weatherPager.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Starts on the day read in onCreate; later day changes reach it through setDay.
        dayInfoAdapter = new DayInfoAdapter(requireActivity(), todayMillis, false);
        // The theme mode comes from the host when it is a BaseActivity; otherwise 21 is used as
        // the fallback, the same fallback bindCards uses.
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            dayInfoAdapter.setThemeStyle(((BaseActivity) activity).getThemeMode());
        } else {
            dayInfoAdapter.setThemeStyle(21);
        }
        weatherPager.setAdapter(dayInfoAdapter);
        // Snaps the horizontal strip so the item nearest the centre settles there after a fling.
        new LinearSnapHelper().attachToRecyclerView(weatherPager);
        // Keeps the strip's scrolling from being passed on to the outer NestedScrollView.
        weatherPager.setNestedScrollingEnabled(false);


        // The mode is read again here; the arrangement adapter only receives whether it equals 20.
        int style = 21;
        activity = getActivity();
        if (activity instanceof BaseActivity) {
            style = ((BaseActivity) activity).getThemeMode();
        }
        // Disabling vertical scrolling makes the list lay out all its rows at full height, so the
        // NestedScrollView does all of the scrolling; the schedules and reminders lists below are
        // set up the same way.
        arrangementRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        arrangementRecycler.setNestedScrollingEnabled(false);
        // Starts empty; onPlansLoaded fills it with each agenda result.
        arrangementAdapter = new ArrangementAdapter(requireActivity(), new ArrayList<>(), style == 20);
        arrangementRecycler.setAdapter(arrangementAdapter);


        schedulesRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        schedulesRecycler.setNestedScrollingEnabled(false);
        schedulesAdapter = new SchedulesAdapter(requireActivity(), new ArrayList<>());
        schedulesRecycler.setAdapter(schedulesAdapter);


        remindersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        remindersRecycler.setNestedScrollingEnabled(false);
        // Filled later by onDevicesLoaded.
        remindersAdapter = new RemindersAdapter(requireActivity());
        remindersRecycler.setAdapter(remindersAdapter);
    }

    private void initListeners() {
        // The title opens the day view for the shown day, while a tap on the card body launches
        // the same activity with no extras.
        tvArrange.setOnClickListener(v -> TodaySchedulesActivity.startWithDrawerHost(getActivity(), todayMillis, false, 1, false));
        arrangeCard1.setOnClickListener(v -> AppUtils.launchActivity(getActivity(), TodaySchedulesActivity.class));
        // Neither title opens a screen; each posts a tab switch for the home navigation to handle.
        tvSchedule.setOnClickListener(v -> openScheduleCenter());
        tvReminder.setOnClickListener(v -> openReminderCenter());
        // The cast picks the NestedScrollView listener overload for the lambda.
        nestedList.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (isDarkStyle) return;
            // canScrollVertically(-1) is false only at the very top, so the divider disappears
            // there and reappears once the list is scrolled; invisible keeps its layout space, so
            // nothing shifts.
            if (nestedScrollView.canScrollVertically(-1) == false) {
                TextViewExtKt.invisible(listTopLine);
            } else {
                TextViewExtKt.show(listTopLine);
            }
        });
    }

    /**
     * The four card views are fetched before removeAllViews, because the lookups would fail once
     * they are detached; they are then re-added in a fixed order: strip, agenda, range items,
     * reminders. Each tag records whether the setting enables that card, which the record and
     * device callbacks check before showing a card again.
     */
    private void bindCards() {
        LinearLayout viewGroup = llListContainer;
        View weatherView = viewGroup.findViewById(R.id.weather_pager);
        View arrangeView = viewGroup.findViewById(R.id.arrange_card);
        View schedulesView = viewGroup.findViewById(R.id.schedules_card);
        View remindersView = viewGroup.findViewById(R.id.reminders_card);
        viewGroup.removeAllViews();
        int themeStyle = 21;
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            themeStyle = ((BaseActivity) activity).getThemeMode();
        }
        weatherView.setVisibility(mHomeCardSetting.getShowCalendarCard() ? View.VISIBLE : View.GONE);
        weatherView.setTag(mHomeCardSetting.getShowCalendarCard());
        viewGroup.addView(weatherView);
        arrangeView.setVisibility(mHomeCardSetting.getShowTodayArrangement() ? View.VISIBLE : View.GONE);
        arrangeView.setTag(mHomeCardSetting.getShowTodayArrangement());
        viewGroup.addView(arrangeView);
        // Applied once the agenda card is back in the container, on every rebind.
        applyCardBackground(themeStyle);
        schedulesView.setVisibility(mHomeCardSetting.getShowRecentArrangement() ? View.VISIBLE : View.GONE);
        schedulesView.setTag(mHomeCardSetting.getShowRecentArrangement());
        viewGroup.addView(schedulesView);
        remindersView.setVisibility(mHomeCardSetting.getShowReminder() ? View.VISIBLE : View.GONE);
        remindersView.setTag(mHomeCardSetting.getShowReminder());
        viewGroup.addView(remindersView);
    }

    /**
     * Only theme mode 21 gets the bitmap background; for any other mode the card keeps whatever
     * background it already has.
     */
    private void applyCardBackground(int themeStyle) {
        if (themeStyle != 21) {
            return;
        }
        // Uses the cardCornerRadius dimension, not the cornerRadius field.
        int radius = requireContext().getResources()
            .getDimensionPixelOffset(R.dimen.cardCornerRadius);
        BitmapDrawable bg = RoundedCornerDrawable.FACTORY.createFromResource(
            requireContext(),
            R.drawable.bg_today_card_3,
            radius
        );
        // CLAMP on Y extends the bitmap's edge pixels when the card is taller than the image
        // instead of repeating the image.
        bg.setTileModeY(Shader.TileMode.CLAMP);
        arrangeCard1.setBackground(bg);
    }

    /**
     * Requests only the enabled cards, but the day-info counts always load even when the strip is
     * hidden; results arrive later through the callbacks.
     */
    private void loadAllCards() {
        SearchPresenter presenter = mPresenter;
        long dayMillis = todayMillis;
        if (mHomeCardSetting.getShowTodayArrangement()) {
            presenter.loadAgendaForDay(dayMillis);
        }
        if (mHomeCardSetting.getShowRecentArrangement()) {
            presenter.loadRangeItems(dayMillis);
        }
        if (mHomeCardSetting.getShowReminder()) {
            presenter.loadUpcomingReminders(dayMillis);
        }
        loadDayInfo();
    }

    /**
     * Unlike loadAllCards, the agenda goes through the 1000 ms debounce, which also refreshes the
     * today widget, and reminders go through refreshGoals, which refreshes the reminder widget.
     */
    private void refreshAll() {
        long dayMillis = todayMillis;
        if (mHomeCardSetting.getShowTodayArrangement()) {
            updateArrangement(1000);
        }
        if (mHomeCardSetting.getShowRecentArrangement()) {
            refreshSchedules(dayMillis);
        }
        if (mHomeCardSetting.getShowReminder()) {
            refreshGoals(dayMillis);
        }
        loadDayInfo();
    }

    /**
     * Immediate agenda reload with no debounce and no widget refresh.
     */
    private void refreshPlans(long dayMillis) {
        mPresenter.loadAgendaForDay(dayMillis);
    }

    /**
     * Immediate range-item reload for the given day.
     */
    private void refreshSchedules(long dayMillis) {
        mPresenter.loadRangeItems(dayMillis);
    }

    /**
     * Loads reminders for the day, then refreshes the reminder widget.
     */
    private void refreshGoals(long dayMillis) {
        mPresenter.loadUpcomingReminders(dayMillis);
        WMReminder2AppWidgetProvider.refreshAll();
    }

    /**
     * Makes the same immediate agenda call as refreshPlans.
     */
    private void refreshGoalData(long dayMillis) {
        mPresenter.loadAgendaForDay(dayMillis);
    }

    /**
     * Debounce: a call cancels any still-pending reload before posting a new one, so calls at 0 ms
     * and at 400 ms with delay 1000 produce a single reload at 1400 ms. The Runnable reads
     * todayMillis when it runs, not when it was posted.
     */
    private void updateArrangement(long delay) {
        if (pendingArrangeUpdate != null) {
            nestedList.removeCallbacks(pendingArrangeUpdate);
        }
        pendingArrangeUpdate = () -> {
            mPresenter.loadAgendaForDay(todayMillis);
            WMCalendarTodayAppWidgetProvider.refreshAll();
        };
        nestedList.postDelayed(pendingArrangeUpdate, delay);
    }

    /**
     * Not debounced: each call posts its own reload, with dayMillis captured at posting time.
     */
    private void updateSchedulesDelay(long dayMillis, long delay) {
        nestedList.postDelayed(() -> {
            mPresenter.loadRangeItems(dayMillis);
        }, delay);
    }

    /**
     * Debounced like updateArrangement, but the day is captured when the call is made.
     */
    private void updateBooksDelay(long dayMillis, long delay) {
        if (pendingBooksUpdate != null) {
            nestedList.removeCallbacks(pendingBooksUpdate);
        }
        pendingBooksUpdate = () -> {
            mPresenter.loadRangeItems(dayMillis);
        };
        nestedList.postDelayed(pendingBooksUpdate, delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders times only when the adapter reports that they need it.
        if (arrangementAdapter != null && arrangementAdapter.needsTimeRefresh()) {
            arrangementAdapter.refreshTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter creation and bus registration in onCreate, and stops any
        // running day count.
        mPresenter.release();
        EventBusHelper.unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment receives every result and error callback the presenter sends.
        mPresenter = new SearchPresenter(this);
        try {
            // A JSONException from the stored card configuration is rethrown unchecked, so
            // creating the fragment fails rather than running without settings.
            mHomeCardSetting = AppPreferences.INSTANCE.getHomeCardConfig();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The current instant, time of day included; loadDayInfo trims it to day bounds itself.
        todayMillis = getTodayMillis();
        mNavigationBarViewModel = CountViewModel.obtain(requireActivity());
        // Observing the view-lifecycle owner attaches the padding observer to each new view and
        // ends it when that view is destroyed; the null owner reported after destruction is
        // skipped.
        getViewLifecycleOwnerLiveData().observe(this, owner -> {
            if (owner != null) {
                observeNavigationBar(owner);
            }
        });
        // Registered here and unregistered in onDestroy, so events arrive even while no view
        // exists.
        EventBusHelper.register(this);
    }

    /**
     * Bottom padding is the home_today_list_padding dimension plus the observed value, for example
     * 16 px plus 48 gives 64 px; the lambda parameter shadows the paddingBottom field.
     */
    private void observeNavigationBar(LifecycleOwner owner) {
        mNavigationBarViewModel.getSecondCount().observe(
            owner,
            paddingBottom -> {
                View v = nestedList;
                v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    (int) (getResources().getDimensionPixelOffset(R.dimen.home_today_list_padding) + paddingBottom)
                );
            }
        );
    }

    /**
     * Besides the base handling, makes the title bar transparent and records whether theme id 21
     * is active for the scroll listener.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs styles, String scaleKey) {
        boolean result = super.handleFragmentResult(styles, scaleKey);
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
        }
        isDarkStyle = styles.getThemeId() == 21;
        return result;
    }

    /**
     * True when the list cannot scroll further up.
     */
    public boolean isListAtTop() {
        return !nestedList.canScrollVertically(-1);
    }

    /**
     * Calendar.getInstance() holds the current time, so this is the present instant rather than
     * the start of the day.
     */
    public long getTodayMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private void openScheduleCenter() {
        // The navigation layer acts on this tab-switch event.
        SelectTabEvent.poster
            .post(HomeTab.SCHEDULE, false, true);
    }

    private void openReminderCenter() {
        SelectTabEvent.poster
            .post(HomeTab.REMINDER, false, true);
    }

    @Override
    public void onPlansLoaded(@NonNull List<? extends DayItem> list, long dayStartMs) {
        if (arrangementAdapter != null) {
            arrangementAdapter.setData(list, dayStartMs);
        }
        if (list.isEmpty()) {
            TextViewExtKt.show(tvNoArrange);
        } else {
            TextViewExtKt.hide(tvNoArrange);
        }
        // The badge flag is set on every non-empty load and sends true. An empty load clears it
        // and sends false.
        if (!list.isEmpty()) {
            hasArrangementData = true;
            PositionEvent.poster.post(0, 0, true);
        } else {
            hasArrangementData = false;
            PositionEvent.poster.post(0, 0, false);
        }
    }

    @Override
    public void onRecordsLoaded(@NonNull List<? extends AgendaSource> list) {
        schedulesAdapter.setData(list);
        if (list.isEmpty()) {
            TextViewExtKt.show(tvNoSchedules);
        } else {
            TextViewExtKt.hide(tvNoSchedules);
        }
        if (list.isEmpty() && hasCardsShown) {
            TextViewExtKt.hide(schedulesCard);
        } else if (Boolean.TRUE.equals(schedulesCard.getTag())) {
            TextViewExtKt.show(schedulesCard);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayChangeEvent(TimeHolder event) {
        todayMillis = getTodayMillis();
        dayInfoAdapter.setDay(todayMillis);
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRefreshDataEvent(RefreshDataEvent event) {
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalActivateEvent(GoalUpdateEvent event) {
        updateArrangement(1000);
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalUpdateEvent(@NonNull GoalToggle event) {
        updateArrangement(1000);
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalDeleteEvent(GoalSelection event) {
        updateArrangement(1000);
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalDayUpdateEvent(GoalDayOffset event) {
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayScheduleShowFestivalChangedEvent(FestivalShowChangedEvent event) {
        // Skipped while the range card is not visible; it reloads on the next full refresh.
        if (schedulesCard.getVisibility() == View.VISIBLE) {
            refreshSchedules(todayMillis);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCardChangedEvent(HomeCardChangedEvent event) throws JSONException {
        hasCardsShown = new AppSettings(getActivity()).isHideEmptyCards();
        mHomeCardSetting = AppPreferences.INSTANCE.getHomeCardConfig();
        bindCards();
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPreferenceSyncResultEvent(@NonNull PreferenceSyncEvent event) throws JSONException {
        // A card-setting change triggers a full rebind and reload; a schedule-setting change alone
        // only reloads the range card, and only while it is visible.
        if (event.isHomeCardSettingChanged()) {
            mHomeCardSetting = AppPreferences.INSTANCE.getHomeCardConfig();
            bindCards();
            refreshAll();
        }
        if (event.isScheduleSettingChanged() && schedulesCard.getVisibility() == View.VISIBLE) {
            refreshSchedules(todayMillis);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategoryChangeEvent(@NonNull CategoryEvent event) {
        // Events that only reorder categories cause no reload.
        if (event.isNotOrderChanged()) {
            refreshSchedules(todayMillis);
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanEntitySyncEvent(@NonNull PinFlag event) {
        // This and the other sync-result handlers act only when the sync reports success.
        if (event.isSuccess()) {
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategorySyncEvent(@NonNull CheckFlag event) {
        if (event.isSuccess()) {
            refreshSchedules(todayMillis);
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleSyncResultEvent(@NonNull StarFlag event) {
        if (event.isSuccess()) {
            refreshSchedules(todayMillis);
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryDeleteEvent(CategoryDeletedEvent event) {
        updateArrangement(1000);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAndroidScheduleChangeEvent(RefreshEvent event) {
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLocalFestivalChangeEvent(LocalFestivalChangeEvent event) {
        refreshSchedules(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTimeTickEvent(TimeTickEvent event) {
        if (arrangementAdapter != null) {
            arrangementAdapter.refreshTime();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(@NonNull ValueEvent event) {
        long dayMillis = todayMillis;
        switch (event.getIndex()) {
            case 1:
                refreshSchedules(dayMillis);
                updateArrangement(1000);
                loadDayInfo();
                break;
            case 2:
                refreshGoals(dayMillis);
                updateArrangement(1000);
                loadDayInfo();
                refreshSchedules(dayMillis);
                break;
            case 3:
                updateBooksDelay(dayMillis, 2000);
                updateArrangement(2000);
                updateSchedulesDelay(dayMillis, 2000);
                loadDayInfo();
                break;
            case 4:
                updateArrangement(1000);
                refreshSchedules(dayMillis);
                loadDayInfo();
                break;
            case 5:
                updateArrangement(1000);
                refreshGoalData(dayMillis);
                loadDayInfo();
                refreshSchedules(dayMillis);
                break;
            case 6:
            default:
                break;
            case 7:
                refreshPlans(dayMillis);
                loadDayInfo();
                refreshSchedules(dayMillis);
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSubscriptionSyncResultEvent(@NonNull HideFlag event) {
        // Range items reload after 1500 ms, after the agenda's 1000 ms reload.
        if (event.isSuccess()) {
            updateBooksDelay(todayMillis, 1500);
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteListUpdateEvent(NotesRefreshEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCardShortcutChangedEvent(ShortcutChangedEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeHalfScreenEvent(HomeHalfScreenEvent event) {
        // Captures the scroll view's original bottom padding only on the first event.
        if (paddingBottom == -1) {
            paddingBottom = nestedList.getPaddingBottom();
        }
        throw null;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCreateEvent(HomeCreateEvent event) {
        throw null;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReminderSyncResultEvent(@NonNull BaseFlag event) {
        if (event.isSuccess()) {
            refreshGoals(todayMillis);
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @Override
    public void onDevicesLoaded(@NonNull List<? extends ContentItem> list) {
        remindersAdapter.setData(list);
        if (list.isEmpty()) {
            TextViewExtKt.show(tvNoReminders);
        } else {
            TextViewExtKt.hide(tvNoReminders);
        }
        if (list.isEmpty() && hasCardsShown) {
            TextViewExtKt.hide(remindersCard);
        } else if (Boolean.TRUE.equals(remindersCard.getTag())) {
            TextViewExtKt.show(remindersCard);
        }
    }

    @Override
    public void onWeatherError(@NonNull Throwable error) {
    }

    // Counts the items of the shown day and of the two days after it, off the main thread.
    private void loadDayInfo() {
        // Disposing the previous job stops an older count from overwriting a newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        // todayMillis is read on the IO thread when the job runs, so a day change made just before
        // the run is already picked up.
        disposable = io.reactivex.Single.<List<Long>>create(emitter -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(todayMillis);
            // Each day spans its start to its end, so an instant at 14:30 on day D gives D from
            // midnight to the end of D.
            DateUtils.setToStartOfDay(calendar);
            long todayStart = calendar.getTimeInMillis();
            DateUtils.setToEndOfDay(calendar);
            long todayEnd = calendar.getTimeInMillis();
            // Stepping one day from the end of D and resetting to the start gives D+1; Calendar
            // carries month and year rollover.
            calendar.add(Calendar.DATE, 1);
            DateUtils.setToStartOfDay(calendar);
            long tomorrowStart = calendar.getTimeInMillis();
            DateUtils.setToEndOfDay(calendar);
            long tomorrowEnd = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, 1);
            DateUtils.setToStartOfDay(calendar);
            long dayAfterStart = calendar.getTimeInMillis();
            DateUtils.setToEndOfDay(calendar);
            long dayAfterEnd = calendar.getTimeInMillis();
            long val1 = dayInfoCalculator.totalCount(todayStart, todayEnd);
            long val2 = dayInfoCalculator.totalCount(tomorrowStart, tomorrowEnd);
            long val3 = dayInfoCalculator.totalCount(dayAfterStart, dayAfterEnd);
            // Counts are ordered as shown day, next day, day after.
            emitter.onSuccess(CollectionsKt.listOf(val1, val2, val3));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(list -> {
                // Marks the counts as loaded before setting them; the (long) unboxes each Long
                // before it is narrowed to int.
                dayInfoAdapter.setCountsLoaded(true);
                dayInfoAdapter.setCounts(
                    (int) ((long) list.get(0)),
                    (int) ((long) list.get(1)),
                    (int) ((long) list.get(2))
                );
            });
    }
}
