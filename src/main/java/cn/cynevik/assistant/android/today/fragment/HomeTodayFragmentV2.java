package cn.cynevik.assistant.android.today.fragment;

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

import carddrawable.TiledCardDrawable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity;

import daycount.DayItemCounter;

import app.events2.ValueEvent;
import app.events2.LocalFestivalChangeEvent;

import festivalevent.TodayScheduleShowFestivalChangedEvent;

import kotlin.collections.CollectionsKt;

import goalevent.GoalActivateEvent;
import goalevent.GoalDayUpdateEvent;
import goalevent.GoalDeleteEvent;
import goalevent.GoalUpdateEvent;

import goals.GoalDayView;

import halfscreen.HomeHalfScreenEvent;

import home.HomeArrangementBadge;
import home.HomeCreateEvent;
import home.HomeTabSwitcher;

import homecardevent.HomeCardChangedEvent;
import homecardevent.HomeCardShortcutChangedEvent;

import hometab.HomeTab;

import hometoday.ArrangementView;
import hometoday.DayInfoView;
import hometoday.HomeTodayPresenter;
import hometoday.RemindersView;
import hometoday.SchedulesView;
import hometoday.WeatherView;

import hooks.ArrangementLoadHook;
import hooks.ReminderLoadHook;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import navigation.NavigationBarViewModel;

import noteevent.NoteListUpdateEvent;

import org.greenrobot.eventbus.ThreadMode;

import planevent.PlanCategoryDeleteEvent;

import app.prefs.AppSettings;

import refreshevent.RefreshDataEvent;

import reminder.ReminderEntity;

import scheduleevent.AndroidScheduleChangeEvent;
import app.schedule.event.CategoryEvent;

import settings.HomeCardSettingStore;

import app.state.PinFlag;
import app.state.PreferenceSyncEvent;
import app.state.BaseFlag;
import app.state.CheckFlag;
import app.state.StarFlag;
import app.state.HideFlag;

import theme.ThemeStyles;

import time.TimeTickEvent;
import timeevent.TodayChangeEvent;

import todayadapter.ArrangementAdapter;
import todayadapter.DayInfoAdapter;
import todayadapter.RemindersAdapter;
import todayadapter.SchedulesAdapter;

import todaydata.ArrangementItem;
import todaydata.HomeCardSetting;
import todaydata.ScheduleItem;

import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import util.ViewUtils;

import viewext.ViewVisibility;

public class HomeTodayFragmentV2 extends TitleBarFragment implements ArrangementView, SchedulesView, RemindersView, WeatherView, DayInfoView, GoalDayView {
    private HomeTodayPresenter mPresenter;
    /**
     * Replaced in w5; this initial value only covers use before that.
     */
    private long todayMillis = System.currentTimeMillis();
    private io.reactivex.disposables.Disposable disposable;
    private HomeCardSetting mHomeCardSetting;
    private DayInfoAdapter dayInfoAdapter;
    private ArrangementAdapter arrangementAdapter;
    private SchedulesAdapter schedulesAdapter;
    private NavigationBarViewModel mNavigationBarViewModel;

    private Runnable pendingArrangeUpdate;
    private Runnable pendingBooksUpdate;
    private boolean hasArrangementData;
    /**
     * -1 means the list's original bottom padding has not been captured yet.
     */
    private int paddingBottom = -1;
    private final int cornerRadius = ViewUtils.dp2px(12.0f);
    private boolean isDarkStyle;
    /**
     * Holds the hide-empty-cards preference. It stays false until the first HomeCardChangedEvent,
     * so until then empty cards are not hidden.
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
    private View remindersCard1;
    private View schedulesCard1;
    private LinearLayout llListContainer;
    private RemindersAdapter remindersAdapter;
    private final DayItemCounter dayInfoCalculator = new DayItemCounter();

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
    public void onGoalDayChanged(@NonNull GoalDay goalDay, int position) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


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


        arrangeCard1 = findViewByIdNoNull(R.id.arrange_card);
        listTopLine = findViewByIdNoNull(R.id.list_top_line);
        remindersCard1 = findViewByIdNoNull(R.id.reminders_card);
        schedulesCard1 = findViewByIdNoNull(R.id.schedules_card);
        llListContainer = (LinearLayout) findViewByIdNoNull(R.id.ll_list_container);


        // Order matters: the adapters must exist before bindCards and the loads, whose callbacks
        // write into them. bindCards and loadAllCards also read mHomeCardSetting and mPresenter,
        // which w5 sets.
        initUI();
        initListeners();
        bindCards();
        loadAllCards();
    }

    private void initUI() {

        // Item animations are off, so swapping the day or the counts redraws without animating.
        weatherPager.setItemAnimator(null);
        weatherPager.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        dayInfoAdapter = new DayInfoAdapter(requireActivity(), todayMillis, false);
        // Hosts that are not a BaseActivity fall back to style 21.
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            dayInfoAdapter.setThemeStyle(((BaseActivity) activity).getThemeStyle());
        } else {
            dayInfoAdapter.setThemeStyle(21);
        }
        weatherPager.setAdapter(dayInfoAdapter);
        new LinearSnapHelper().attachToRecyclerView(weatherPager);
        weatherPager.setNestedScrollingEnabled(false);


        int style = 21;
        activity = getActivity();
        if (activity instanceof BaseActivity) {
            style = ((BaseActivity) activity).getThemeStyle();
        }
        arrangementRecycler.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Nested scrolling is off, so the outer NestedScrollView scrolls this list as part of the
        // page.
        arrangementRecycler.setNestedScrollingEnabled(false);
        // The last argument is true only for style 20.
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
        remindersAdapter = new RemindersAdapter(requireActivity());
        remindersRecycler.setAdapter(remindersAdapter);
    }

    private void initListeners() {
        // The header opens today's schedules for todayMillis, while the card body opens the same
        // screen with no day passed.
        tvArrange.setOnClickListener(v -> TodaySchedulesActivity.start(getActivity(), todayMillis, false, 1, false));
        arrangeCard1.setOnClickListener(v -> ViewUtils.startActivity(getActivity(), TodaySchedulesActivity.class));
        tvSchedule.setOnClickListener(v -> openScheduleCenter());
        tvReminder.setOnClickListener(v -> openReminderCenter());
        // The top divider shows only while the list is scrolled away from the top. In the dark
        // style the listener returns early and leaves the divider as it was.
        nestedList.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, i, i1, i2, i3) -> {
            if (isDarkStyle) return;
            if (nestedScrollView.canScrollVertically(-1) == false) {
                ViewVisibility.invisible(listTopLine);
            } else {
                ViewVisibility.visible(listTopLine);
            }
        });
    }

    /**
     * Card views are looked up before removeAllViews and re-added in a fixed order: weather,
     * arrangement, schedules, reminders. Each tag stores the configured shown flag, which the load
     * callbacks read to decide whether an emptied card may reappear.
     */
    private void bindCards() {
        LinearLayout viewGroup = llListContainer;
        View weatherView = viewGroup.findViewById(R.id.weather_pager);
        View arrangeView = viewGroup.findViewById(R.id.arrange_card);
        View schedulesView = viewGroup.findViewById(R.id.schedules_card);
        View remindersView = viewGroup.findViewById(R.id.reminders_card);
        // The lookups must stay above this call, because afterwards the views are no longer
        // children of the container.
        viewGroup.removeAllViews();
        int themeStyle = 21;
        Object activity = getActivity();
        if (activity instanceof BaseActivity) {
            themeStyle = ((BaseActivity) activity).getThemeStyle();
        }
        weatherView.setVisibility(mHomeCardSetting.isWeatherShown() ? View.VISIBLE : View.GONE);
        weatherView.setTag(mHomeCardSetting.isWeatherShown());
        viewGroup.addView(weatherView);
        arrangeView.setVisibility(mHomeCardSetting.isArrangementShown() ? View.VISIBLE : View.GONE);
        arrangeView.setTag(mHomeCardSetting.isArrangementShown());
        viewGroup.addView(arrangeView);
        applyCardBackground(themeStyle);
        schedulesView.setVisibility(mHomeCardSetting.isSchedulesShown() ? View.VISIBLE : View.GONE);
        schedulesView.setTag(mHomeCardSetting.isSchedulesShown());
        viewGroup.addView(schedulesView);
        remindersView.setVisibility(mHomeCardSetting.isRemindersShown() ? View.VISIBLE : View.GONE);
        remindersView.setTag(mHomeCardSetting.isRemindersShown());
        viewGroup.addView(remindersView);
    }

    /**
     * Only style 21 gets the tiled background, and only on the arrangement card. Other styles keep
     * the layout's background.
     */
    private void applyCardBackground(int themeStyle) {
        if (themeStyle != 21) {
            return;
        }
        int radius = requireContext().getResources()
            .getDimensionPixelOffset(R.dimen.cardCornerRadius);
        BitmapDrawable bg = TiledCardDrawable.Companion.create(
            requireContext(),
            R.drawable.bg_today_card_3,
            radius
        );
        // CLAMP stretches the bitmap's edge row downward instead of repeating the tile when the
        // card is taller than the image.
        bg.setTileModeY(Shader.TileMode.CLAMP);
        arrangeCard1.setBackground(bg);
    }

    /**
     * Only enabled cards are loaded. Day counts load every time, even when the weather card is
     * hidden.
     */
    private void loadAllCards() {
        HomeTodayPresenter presenter = mPresenter;
        long dayMillis = todayMillis;
        if (mHomeCardSetting.isArrangementShown()) {
            presenter.loadArrangement(dayMillis);
        }
        if (mHomeCardSetting.isSchedulesShown()) {
            presenter.loadSchedules(dayMillis);
        }
        if (mHomeCardSetting.isRemindersShown()) {
            presenter.loadReminders(dayMillis);
        }
        loadDayInfo();
    }

    /**
     * The arrangement reload goes through the 1000 ms debounce, while schedules and reminders load
     * at once.
     */
    private void refreshAll() {
        long dayMillis = todayMillis;
        if (mHomeCardSetting.isArrangementShown()) {
            updateArrangement(1000);
        }
        if (mHomeCardSetting.isSchedulesShown()) {
            refreshSchedules(dayMillis);
        }
        if (mHomeCardSetting.isRemindersShown()) {
            refreshGoals(dayMillis);
        }
        loadDayInfo();
    }

    private void refreshPlans(long dayMillis) {
        mPresenter.loadPlans(dayMillis);
    }

    private void refreshSchedules(long dayMillis) {
        mPresenter.loadSchedules(dayMillis);
    }

    /**
     * Loads reminders for the day, then runs ReminderLoadHook.
     */
    private void refreshGoals(long dayMillis) {
        mPresenter.loadReminders(dayMillis);
        ReminderLoadHook.onLoad();
    }

    private void refreshGoalData(long dayMillis) {
        mPresenter.loadGoals(dayMillis);
    }

    /**
     * Debounces arrangement loads. Each call cancels the pending runnable and posts a new one, so
     * a burst of events yields one load `delay` ms after the last call. The runnable reads
     * todayMillis when it runs, not when it is posted.
     */
    private void updateArrangement(long delay) {
        if (pendingArrangeUpdate != null) {
            nestedList.removeCallbacks(pendingArrangeUpdate);
        }
        pendingArrangeUpdate = () -> {
            mPresenter.loadArrangement(todayMillis);
            ArrangementLoadHook.onLoad();
        };
        nestedList.postDelayed(pendingArrangeUpdate, delay);
    }

    /**
     * Unlike the arrangement and books updates, this is not debounced: every call posts its own
     * load, and dayMillis is fixed at post time.
     */
    private void updateSchedulesDelay(long dayMillis, long delay) {
        nestedList.postDelayed(() -> {
            mPresenter.loadSchedules(dayMillis);
        }, delay);
    }

    /**
     * Debounced like updateArrangement, but dayMillis is captured at post time, so a day change
     * before it runs still loads the earlier day.
     */
    private void updateBooksDelay(long dayMillis, long delay) {
        if (pendingBooksUpdate != null) {
            nestedList.removeCallbacks(pendingBooksUpdate);
        }
        pendingBooksUpdate = () -> {
            mPresenter.loadBooks(dayMillis);
        };
        nestedList.postDelayed(pendingBooksUpdate, delay);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Times are refreshed only when the adapter reports them as stale. The null check covers
        // calls before initUI has run.
        if (arrangementAdapter != null && arrangementAdapter.needsTimeRefresh()) {
            arrangementAdapter.refreshTime();
        }
    }

    @Override
    protected void onFragmentDestroy() {
        super.onFragmentDestroy();
        mPresenter.detach();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter, card setting and day are set here because view setup and every load read
        // them. The event bus is registered last.
        mPresenter = new HomeTodayPresenter(this);
        mHomeCardSetting = HomeCardSettingStore.INSTANCE.getSetting();
        todayMillis = getTodayMillis();
        mNavigationBarViewModel = NavigationBarViewModel.Companion
            .get(requireActivity());
        // Null owners are skipped. Each non-null owner adds a new inset observer bound to its
        // lifecycle.
        getViewLifecycleOwnerLiveData().observe(this, owner -> {
            if (owner != null) {
                observeNavigationBar(owner);
            }
        });
        EventBusHelper.register(this);
    }

    private void observeNavigationBar(LifecycleOwner owner) {
        mNavigationBarViewModel.getBottomInset().observe(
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

    @Override
    public boolean applyThemeStyles(ThemeStyles styles, String scaleKey) {
        boolean result = super.applyThemeStyles(styles, scaleKey);
        if (titleBar != null) {
            // This runs after super, so the transparent title bar overrides whatever color super
            // applied.
            titleBar.setBackgroundColor(0);
        }
        // Style id 21 counts as dark. The same flag stops the divider toggling in the scroll
        // listener.
        isDarkStyle = styles.getStyleId() == 21;
        return result;
    }

    @Override
    public boolean isListAtTop() {
        return !nestedList.canScrollVertically(-1);
    }

    /**
     * Returns the current instant, not the start of the day; loadDayInfo normalises it to day
     * bounds.
     */
    public long getTodayMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private void openScheduleCenter() {
        HomeTabSwitcher.Companion
            .switchTo(HomeTab.SCHEDULE, false);
    }

    private void openReminderCenter() {
        HomeTabSwitcher.Companion
            .switchTo(HomeTab.REMINDER, false);
    }

    @Override
    public void onArrangementLoaded(@NonNull List<? extends ArrangementItem> list, long dayStartMs) {
        if (arrangementAdapter != null) {
            arrangementAdapter.setData(list, dayStartMs);
        }
        if (list.isEmpty()) {
            ViewVisibility.visible(tvNoArrange);
        } else {
            ViewVisibility.gone(tvNoArrange);
        }
        // The badge flag is set only on a non-empty load when the previous load left it false.
        // Every other load, including a second non-empty load in a row, clears it and sends false.
        if (!hasArrangementData && !list.isEmpty()) {
            hasArrangementData = true;
            HomeArrangementBadge.Companion.update(0, 0, true);
        } else {
            hasArrangementData = false;
            HomeArrangementBadge.Companion.update(0, 0, false);
        }
    }

    @Override
    public void onSchedulesLoaded(@NonNull List<? extends ScheduleItem> list) {
        schedulesAdapter.setData(list);
        if (list.isEmpty()) {
            ViewVisibility.visible(tvNoSchedules);
        } else {
            ViewVisibility.gone(tvNoSchedules);
        }
        // An empty card is hidden only when the hide-empty-cards preference is on. Otherwise it is
        // shown again only if its tag marks it enabled, so a card turned off in settings stays
        // gone.
        if (list.isEmpty() && hasCardsShown) {
            ViewVisibility.gone(schedulesCard1);
        } else if (Boolean.TRUE.equals(schedulesCard1.getTag())) {
            ViewVisibility.visible(schedulesCard1);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayChangeEvent(TodayChangeEvent event) {
        todayMillis = getTodayMillis();
        dayInfoAdapter.setDay(todayMillis);
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRefreshDataEvent(RefreshDataEvent event) {
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalActivateEvent(GoalActivateEvent event) {
        updateArrangement(1000);
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalUpdateEvent(@NonNull GoalUpdateEvent event) {
        updateArrangement(1000);
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalDeleteEvent(GoalDeleteEvent event) {
        updateArrangement(1000);
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalDayUpdateEvent(GoalDayUpdateEvent event) {
        refreshGoalData(todayMillis);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayScheduleShowFestivalChangedEvent(TodayScheduleShowFestivalChangedEvent event) {
        // Skipped while the card is not visible.
        if (schedulesCard1.getVisibility() == View.VISIBLE) {
            refreshSchedules(todayMillis);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCardChangedEvent(HomeCardChangedEvent event) {
        // The preference and the setting are reread before bindCards, which applies the setting to
        // the card visibility and tags.
        hasCardsShown = new AppSettings(getActivity()).isHideEmptyCards();
        mHomeCardSetting = HomeCardSettingStore.INSTANCE.getSetting();
        bindCards();
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPreferenceSyncResultEvent(@NonNull PreferenceSyncEvent event) {
        if (event.isHomeCardSettingChanged()) {
            mHomeCardSetting = HomeCardSettingStore.INSTANCE.getSetting();
            bindCards();
            refreshAll();
        }
        if (event.isScheduleSettingChanged() && schedulesCard1.getVisibility() == View.VISIBLE) {
            refreshSchedules(todayMillis);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategoryChangeEvent(@NonNull CategoryEvent event) {
        if (event.isChanged()) {
            refreshSchedules(todayMillis);
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanEntitySyncEvent(@NonNull PinFlag event) {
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
    public final void onPlanCategoryDeleteEvent(PlanCategoryDeleteEvent event) {
        updateArrangement(1000);
        loadDayInfo();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAndroidScheduleChangeEvent(AndroidScheduleChangeEvent event) {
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
        // Type 3 defers books, arrangement and schedules by 2000 ms. Type 6 and any unknown type
        // are ignored.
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
        if (event.isSuccess()) {
            // Books wait 1500 ms and the arrangement 1000 ms. Both are debounced, so repeated sync
            // results collapse into one load each.
            updateBooksDelay(todayMillis, 1500);
            updateArrangement(1000);
            loadDayInfo();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteListUpdateEvent(NoteListUpdateEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCardShortcutChangedEvent(HomeCardShortcutChangedEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeHalfScreenEvent(HomeHalfScreenEvent event) {
        // The original bottom padding is recorded only once, before any half-screen change alters
        // it.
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
    public void onRemindersLoaded(@NonNull List<? extends ReminderEntity> list) {
        remindersAdapter.setData(list);
        if (list.isEmpty()) {
            ViewVisibility.visible(tvNoReminders);
        } else {
            ViewVisibility.gone(tvNoReminders);
        }
        // Same rule as the schedules card: hidden when empty under the hide-empty preference, and
        // re-shown only if its tag marks it enabled.
        if (list.isEmpty() && hasCardsShown) {
            ViewVisibility.gone(remindersCard1);
        } else if (Boolean.TRUE.equals(remindersCard1.getTag())) {
            ViewVisibility.visible(remindersCard1);
        }
    }

    @Override
    public void onRequestError(@NonNull Throwable error) {
    }

    // Counts the items of the shown day and of the two days after it, off the main thread.
    private void loadDayInfo() {
        // Disposing the previous subscription first keeps an older, slower count from overwriting
        // a newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        // The lambda reads todayMillis when it runs, so a day change between calls is picked up.
        disposable = io.reactivex.Single.<List<Long>>create(emitter -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(todayMillis);
            DateUtils.setDayStart(calendar);
            long todayStart = calendar.getTimeInMillis();
            DateUtils.setDayEnd(calendar);
            long todayEnd = calendar.getTimeInMillis();
            // Days are stepped with Calendar.add and then re-normalised, so each range follows the
            // calendar's local day even when that day is not 24 hours long. For todayMillis at
            // 15:30 on day D, the three ranges are D, D+1 and D+2, each running from setDayStart
            // to setDayEnd.
            calendar.add(Calendar.DATE, 1);
            DateUtils.setDayStart(calendar);
            long tomorrowStart = calendar.getTimeInMillis();
            DateUtils.setDayEnd(calendar);
            long tomorrowEnd = calendar.getTimeInMillis();
            calendar.add(Calendar.DATE, 1);
            DateUtils.setDayStart(calendar);
            long dayAfterStart = calendar.getTimeInMillis();
            DateUtils.setDayEnd(calendar);
            long dayAfterEnd = calendar.getTimeInMillis();
            long val1 = dayInfoCalculator.count(todayStart, todayEnd);
            long val2 = dayInfoCalculator.count(tomorrowStart, tomorrowEnd);
            long val3 = dayInfoCalculator.count(dayAfterStart, dayAfterEnd);
            // Order matters: index 0 is the shown day, 1 the next day and 2 the day after,
            // matching the setCounts arguments below.
            emitter.onSuccess(CollectionsKt.listOf(val1, val2, val3));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(list -> {
                dayInfoAdapter.setCountsLoaded(true);
                dayInfoAdapter.setCounts(
                    (int) ((long) list.get(0)),
                    (int) ((long) list.get(1)),
                    (int) ((long) list.get(2))
                );
            });
    }
}
