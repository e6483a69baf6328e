package cn.cynevik.calendar.android.schedule.fragment;

import account.UserAccount;

import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import api.ApiServerException;

import butterknife.BindView;
import butterknife.OnClick;

import calendarevents.CalendarSelectedDateEvent;
import calendarevents.DrawerClosedEvent;
import calendarevents.DrawerEvents;
import app.events2.LocalFestivalChangeEvent;
import app.events2.ToggleEvent;
import app.events2.EnabledEvent;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.CalendarMainActivity;
import app.base.TitleBarFragment;
import cn.cynevik.calendar.android.calendar.activity.CalendarYearPagerActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;
import cn.cynevik.calendar.android.subscription.fragment.SubsEventDetailDialogFragment;
import cn.cynevik.calendar.android.view.CommonEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import app.events2.ValueEvent;

import divider.ItemDivider;

import feature.SubscriptionFeature;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.AppSettings;

import refreshevents.RefreshDataEvent;

import scheduleadapter.ScheduleAdapter;

import app.schedule.event.CategoryEvent;
import scheduleevents.ScheduleChangeEvent;

import schedulemodel.ScheduleEntry;
import schedulemodel.ScheduleListItem;
import schedulemodel.ScheduleLoadResult;

import schedulepresenter.SchedulePresenter;
import schedulepresenter.ScheduleView;

import app.state.CheckFlag;
import app.state.StarFlag;

import theme.AppTheme;

import todayevents.TodayChangeEvent;

import util.ActivityUtils;
import util.ColorUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import widget.TopSmoothScroller;

/**
 * Shows either a long range of schedules around today or a single month picked on the calendar.
 * The title follows the first visible row.
 */
public class ScheduleFragment extends TitleBarFragment implements ScheduleView, BaseQuickAdapter.OnItemClickListener {

    @BindView
    RecyclerView recyclerView;

    @BindView
    FloatingActionButton floatingActionButton;

    @BindView
    ImageView themeIv;

    @BindView
    CommonEmptyView emptyView;

    @BindView
    View contentLayout;

    /**
     * Set when the page becomes visible before onActivityCreated has built the presenter. The load
     * is then run once the presenter exists.
     */
    private boolean pendingLoad;

    /**
     * hasData holds whether the last result came from a month query, not whether any rows arrived.
     */
    private boolean hasLoaded, pendingRefresh, isUserVisible, hasData;

    private ScheduleAdapter adapter;

    private ImageButton openDrawerButton;

    private SchedulePresenter dataLoader;

    /**
     * Both are 0 until a calendar date is picked. Month is 1-based.
     */
    private int selectedYear, selectedMonth;

    private long selectedTime;

    private AppSettings settings;

    @Override
    public boolean onThemeChanged(AppTheme t, String check) {
        if (floatingActionButton != null) {
            floatingActionButton.setBackgroundTintList(ColorUtils.createColorStateList(t.getPrimaryColor(), t.getPrimaryColor()));
        }
        adapter.applyTheme(t, check);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    @Override
    protected void initViews() {
        openDrawerButton = (ImageButton) findView(R.id.iv_open_drawer);
        openDrawerButton.setOnClickListener(v -> openDrawer(v));
    }

    private static void openDrawer(View v) {
        DrawerEvents.postOpenDrawer();
    }

    /**
     * The empty view only appears with the default theme and when the adapter has no data.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            boolean defaultTheme = AppTheme.isDefaultTheme(settings.getThemeId());
            emptyView.setVisibility(defaultTheme && adapter.isDataEmpty());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiServerException) {
            MobclickAgent.reportError(getContext(), e);
        }
        ToastUtils.showText(getActivity(), e.getMessage());
    }

    @Override
    public void onScheduleLoaded(ScheduleLoadResult data) {
        // Marks the first load as done, so later visibility changes do not trigger another initial
        // load.
        hasLoaded = true;
        adapter.setNewData(data.getItems());
        hasData = data.isMonthQuery();
        if (data.isMonthQuery()) {
            // Only scrolls to the month once a month has been picked. The title is built as
            // "<year>年<month>月".
            if (adapter != null && selectedYear > 0 && selectedMonth > 0) {
                setTitleText(selectedYear + "年" + selectedMonth + "月");
                scrollToPosition(adapter.getMonthPosition(selectedYear, selectedMonth), false);
            }
            // The month's rows are still applied above. The toast only tells the user the chosen
            // month has none.
            if (!data.hasMonthData()) {
                ToastUtils.showRes(getActivity(), R.string.schedule_select_month_empty_tip);
            }
        } else {
            scrollToPosition(adapter.getTodayPosition(), false);
        }
        updateEmptyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settings = new AppSettings(getActivity());
        // Starts at now and is then moved by scrolling. onYearClick reads its year.
        selectedTime = System.currentTimeMillis();
        setTitleText(DateUtils.getCurrentYearMonthText());
        setRightText(R.string.today);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScheduleAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        ItemDivider itemDivider = new ItemDivider.Builder(0)
                .setShowFirst(false)
                .setShowLast(true)
                .build();
        recyclerView.addItemDecoration(itemDivider);
        // findFirstVisibleItemPosition() gives -1 on an empty list. The null check skips positions
        // that have no item.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null && adapter != null) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    ScheduleListItem item = (ScheduleListItem) adapter.getItem(position);
                    if (item != null) {
                        selectedTime = item.getTime();
                        setTitleText(item.getYearMonthText());
                    }
                }
            }
        });
        // The presenter must exist before a deferred load can run. reloadSchedules() does nothing
        // while it is null.
        dataLoader = new SchedulePresenter(this);
        EventBusHelper.register(this);
        if (pendingLoad) {
            reloadSchedules();
        }
    }

    @OnClick
    public void onAddClick() {
        ActivityUtils.startActivity(getActivity(), ScheduleAddActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarSelectedDateEvent(CalendarSelectedDateEvent event) {
        // Only the page the user can see reacts to a date picked on the calendar.
        if (isUserVisible) {
            selectedYear = event.getYear();
            selectedMonth = event.getMonth();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Calendar months are 0-based, hence the -1. clear() drops the current time so only
            // the given fields count. Month 2 runs from day 1 to getActualMaximum, which is 29 in
            // a leap year.
            calendar.set(selectedYear, selectedMonth - 1, 1);
            DateUtils.setStartOfDay(calendar);
            // The presenter takes seconds, so milliseconds are divided by 1000.
            long startTime = calendar.getTimeInMillis() / 1000;
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            DateUtils.setEndOfDay(calendar);
            long endTime = calendar.getTimeInMillis() / 1000;
            // true marks a month query. Subscriptions are requested only when the feature is on
            // and the user shows them.
            dataLoader.loadSchedules(UserAccount.getUserId(), startTime, endTime, true,
                    settings.isShowFestival(), SubscriptionFeature.INSTANCE.isEnabled() && settings.isShowSubscription());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ValueEvent event) {
        reloadSchedules();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onActivityCreated. Detaching the presenter keeps late results
        // from reaching torn-down views.
        EventBusHelper.unregister(this);
        if (dataLoader != null) {
            dataLoader.detach();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerClosedEvent(DrawerClosedEvent event) {
        // Runs the reload that was postponed while the drawer was open.
        if (pendingRefresh) {
            pendingRefresh = false;
            reloadSchedules();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalFestivalChangeEvent(LocalFestivalChangeEvent event) {
        reloadSchedules();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEvent(RefreshDataEvent event) {
        reloadSchedules();
    }

    @Override
    protected void onRightClick(View v) {
        // After a month query, the full range is reloaded, and that result scrolls to today.
        // Otherwise the list only scrolls to today.
        if (v.getId() == R.id.tv_right) {
            if (hasData) {
                reloadSchedules();
            } else {
                smoothScrollToToday();
            }
        } else if (v.getId() == R.id.iv_right) {
            ActivityUtils.startActivity(getActivity(), ScheduleAddActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleCategoryChangeEvent(CategoryEvent event) {
        // While the drawer is open the reload waits for DrawerClosedEvent. The flag is assigned
        // rather than combined, so this event's value replaces any earlier pending one.
        if (isInCalendarMain()) {
            pendingRefresh = event.isRefreshNeeded();
            return;
        }
        if (event.isRefreshNeeded()) {
            reloadSchedules();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleCategorySyncEvent(CheckFlag event) {
        if (event.hasChanges()) {
            reloadSchedules();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChagneEvnet(ScheduleChangeEvent event) {
        reloadSchedules();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleSyncResultEvent(StarFlag event) {
        if (event.isSuccess()) {
            reloadSchedules();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFestivalChangeEvent(ToggleEvent event) {
        if (isInCalendarMain()) {
            pendingRefresh = true;
            return;
        }
        reloadSchedules();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSubsChangeEvent(EnabledEvent event) {
        if (isInCalendarMain()) {
            pendingRefresh = true;
            return;
        }
        reloadSchedules();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TodayChangeEvent event) {
        // Today's marker is updated before the reload, so the reload scrolls to the new day.
        adapter.refreshToday();
        reloadSchedules();
    }

    @OnClick
    public void onYearClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        CalendarYearPagerActivity.Companion.start(getActivity(), calendar.get(Calendar.YEAR), true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ScheduleEntry entry = (ScheduleEntry) adapter.getItem(position);
        // Only type 1 entries open anything. A repeat instance opens its parent schedule, and a
        // subscription event opens a dialog instead.
        if (entry != null && entry.getType() == 1) {
            if (entry.isRepeatInstance()) {
                ScheduleDetailActivity.start(getActivity(), entry.getParentSchedule().getId());
            } else if (entry.isSubscription()) {
                SubsEventDetailDialogFragment.showDetail(entry.getSubscription(),
                        entry.getSubsEvent(), getActivity().getSupportFragmentManager());
            } else {
                ScheduleDetailActivity.start(getActivity(), entry.getScheduleId());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored before the superclass call, so date events see the new visibility at once.
        isUserVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // On the first visible moment, pendingLoad records whether the presenter is missing. If it
        // is, the reload below does nothing and onActivityCreated runs it later.
        if (isVisibleToUser && !hasLoaded) {
            pendingLoad = dataLoader == null;
            reloadSchedules();
        }
    }

    public void smoothScrollToToday() {
        if (adapter != null) {
            scrollToPosition(adapter.getTodayPosition(), true);
        }
    }

    private void reloadSchedules() {
        if (dataLoader != null) {
            Calendar calendar = Calendar.getInstance();
            DateUtils.setStartOfDay(calendar);
            // The range runs from the start of this day one year back to the end of this day two
            // years ahead: -1 year, then +3.
            calendar.add(Calendar.YEAR, -1);
            long startTime = calendar.getTimeInMillis() / 1000;
            calendar.add(Calendar.YEAR, 3);
            DateUtils.setEndOfDay(calendar);
            long endTime = calendar.getTimeInMillis() / 1000;
            dataLoader.loadSchedules(UserAccount.getUserId(), startTime, endTime, false,
                    settings.isShowFestival(), SubscriptionFeature.INSTANCE.isEnabled() && settings.isShowSubscription());
        }
    }

    private void scrollToPosition(int position, boolean isSmooth) {
        if (recyclerView != null) {
            if (isSmooth) {
                RecyclerView.SmoothScroller scroller = new TopSmoothScroller(recyclerView.getContext());
                scroller.setTargetPosition(position);
                recyclerView.getLayoutManager().startSmoothScroll(scroller);
            } else {
                // scrollToPositionWithOffset with 0 pins the row to the top. scrollToPosition
                // alone only brings it into view.
                recyclerView.scrollToPosition(position);
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * True only when hosted by CalendarMainActivity with its drawer open. Any other host counts as
     * false.
     */
    private boolean isInCalendarMain() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CalendarMainActivity) {
            return ((CalendarMainActivity) activity).isDrawerOpen();
        }
        return false;
    }

}
