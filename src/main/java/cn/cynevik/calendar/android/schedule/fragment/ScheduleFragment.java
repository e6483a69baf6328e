/*
 * Shows a scrolling list of agenda items loaded through ScheduleViewModel, covering either a
 * rolling window around today or one month chosen elsewhere. The view model's LiveData feeds
 * onScheduleLoaded, which fills the adapter, sets the title, scrolls and updates the empty view.
 * Scrolling makes the title and selectedTime follow the first visible item. Many EventBus events
 * cause a reload. While CalendarMainActivity's drawer is open, some of them set pendingRefresh
 * instead, and the drawer callback runs that reload. The first load depends on call order, because
 * setUserVisibleHint can arrive before onActivityCreated creates the view model.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import agenda.AgendaItem;
import agenda.ScheduleItem2;
import agenda.SubscribeItem;

import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.drawer.DrawerContract;
import app.error4.ApiException2;

import butterknife.BindView;
import butterknife.OnClick;

import app.events2.LocalFestivalChangeEvent;
import app.events2.Paging;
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

import com.umeng.analytics.MobclickAgent;

import app.events2.ValueEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.AppSettings;

import login.RefreshDataEvent;

import schedule.list.ScheduleListAdapter;

import app.schedule.event.CategoryEvent;
import app.schedule.event.RefreshEvent;

import app.schedule3.ScheduleViewModel;

import app.state.CheckFlag;
import app.state.StarFlag;

import app.language.ThemeAttrs;

import time.TimeHolder;

import app.util.AppUtils;
import app.util.DrawableUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import app.dialog3.CenteredSmoothScroller;

public class ScheduleFragment extends TitleBarFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.float_button)
    FloatingActionButton floatingActionButton;

    @BindView(R.id.theme_img)
    ImageView themeIv;

    @BindView(R.id.empty_view)
    CommonEmptyView emptyView;

    @BindView(R.id.schedule_content)
    View contentLayout;

    /**
     * Set when the page becomes visible before onActivityCreated has built the view model. The
     * load is then run once the view model exists.
     */
    private boolean pendingLoad;

    /**
     * hasLoaded turns true on the first result. hasData is true while the list holds a single
     * month. isUserVisible gates month selection events. pendingRefresh holds a reload deferred
     * while the drawer is open.
     */
    private boolean hasLoaded, pendingRefresh, isUserVisible, hasData;

    private ScheduleListAdapter adapter;

    private ImageButton openDrawerButton;

    private ScheduleViewModel dataLoader;

    /**
     * Set only by month selection events and zero until then, so the month title in
     * onScheduleLoaded waits for one.
     */
    private int selectedYear, selectedMonth;

    /**
     * Millisecond time of the first visible item, starting at now. onYearClick opens the year
     * pager at its year.
     */
    private long selectedTime;

    private AppSettings settings;

    @Override
    public boolean handleFragmentResult(ThemeAttrs t, String check) {
        // Uses the theme color for both color states, so the button's tint does not change with
        // its state. The method always returns true.
        if (floatingActionButton != null) {
            floatingActionButton.setBackgroundTintList(DrawableUtils.createColorStateList(t.getThemeColor(), t.getThemeColor()));
        }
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

    private void openDrawer(View v) {
        if (getActivity() instanceof DrawerContract) {
            ((DrawerContract) getActivity()).openDrawer();
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // The empty view shows only when the theme is the dark or light style and the adapter
            // holds no items.
            boolean defaultTheme = ThemeAttrs.isDarkOrLightStyle(settings.getThemeStyle());
            emptyView.setVisibility(defaultTheme && adapter.isEmpty());
        }
    }

    public void onError(Throwable e) {
        // Only ApiException2 is reported to analytics, but every error shows its message as a
        // toast.
        if (e instanceof ApiException2) {
            MobclickAgent.reportError(getContext(), e);
        }
        ToastUtils.showText(getActivity(), e.getMessage());
    }

    public void onScheduleLoaded(List<AgendaItem> data) {
        hasLoaded = true;
        adapter.setItems(data, false, null);
        // A month result sets hasData, which makes the right title button reload the rolling
        // window instead of scrolling.
        hasData = dataLoader.isMonthView();
        if (dataLoader.isMonthView()) {
            if (adapter != null && selectedYear > 0 && selectedMonth > 0) {
                // Builds a title from the chosen year and month, for example year Y and month 3
                // give "Y年3月".
                setTitleText(selectedYear + "年" + selectedMonth + "月");
                scrollToPosition(adapter.findPositionByTime(dataLoader.getDefaultDateMs()), false);
            }
            // An empty month still replaces the list, and the toast tells the user the month has
            // nothing.
            if (data.isEmpty()) {
                ToastUtils.showRes(getActivity(), R.string.schedule_select_month_empty_tip);
            }
        } else {
            // A rolling-window result scrolls to today's position without animation.
            scrollToPosition(adapter.findCurrentPosition(), false);
        }
        updateEmptyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settings = new AppSettings(getActivity());
        // Starts at the current time, so the year pager opens on this year until the list scrolls.
        selectedTime = System.currentTimeMillis();
        setTitleText(DateUtils.getCurrentYearMonthText());
        setTitleRightTextRes(R.string.today);
        showRightText();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ScheduleListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this::onItemClick);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title follows the first visible item. The null check skips positions the
                // adapter has no item for, such as the no-position result of an empty list.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null && adapter != null) {
                    int position = layoutManager.findFirstVisibleItemPosition();
                    AgendaItem item = adapter.getItem(position);
                    if (item != null) {
                        selectedTime = item.getTimeMs();
                        setTitleText(DateUtils.formatYearMonth(new Date(item.getTimeMs())));
                    }
                }
            }
        });
        // The view model must exist before a deferred load can run. reloadSchedules() does nothing
        // while it is null.
        dataLoader = getViewModel(ScheduleViewModel.class);
        // Observing with the view lifecycle owner ends delivery when the view is destroyed.
        dataLoader.getScheduleListLiveData().observe(getViewLifecycleOwner(), this::onScheduleLoaded);
        // The drawer host's callback stands for the end of a drawer session, as in CalendarFragment.
        if (getActivity() instanceof DrawerContract) {
            ((DrawerContract) getActivity()).addOpenedListener(this::onDrawerClosedEvent);
        }
        // EventBus delivery starts only here, so no event handler runs before the adapter and view
        // model exist.
        EventBusHelper.register(this);
        if (pendingLoad) {
            reloadSchedules();
        }
    }

    @OnClick
    public void onAddClick() {
        AppUtils.launchActivity(getActivity(), ScheduleAddActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarSelectedDateEvent(Paging event) {
        // Month choices that arrive while this page is hidden are ignored.
        if (isUserVisible) {
            selectedYear = event.getPage();
            selectedMonth = event.getOffset();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Calendar months count from 0, so month M from the event becomes M-1. clear() first
            // removes leftover time fields. For month 2 the range runs from the start of day 1 to
            // the end of day 28 or 29, whichever getActualMaximum gives.
            calendar.set(selectedYear, selectedMonth - 1, 1);
            DateUtils.setStartOfDay(calendar);
            long startTime = calendar.getTimeInMillis();
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            DateUtils.setEndOfDay(calendar);
            long endTime = calendar.getTimeInMillis();
            // true marks a month query. The view model adds festivals and subscriptions as the
            // user's switches say.
            dataLoader.loadRange(startTime, endTime, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ValueEvent event) {
        reloadSchedules();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onActivityCreated. The list observer ends with the view.
        EventBusHelper.unregister(this);
    }

    public void onDrawerClosedEvent() {
        // The flag is cleared before reloading, so any number of deferred events produces one
        // reload per drawer session.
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
        // The right text is the "today" label. In month view it brings back the rolling window;
        // otherwise it scrolls to today.
        if (v.getId() == R.id.tv_right) {
            if (hasData) {
                reloadSchedules();
            } else {
                smoothScrollToToday();
            }
        } else if (v.getId() == R.id.iv_right) {
            AppUtils.launchActivity(getActivity(), ScheduleAddActivity.class);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleCategoryChangeEvent(CategoryEvent event) {
        // While the drawer is open the reload waits for onDrawerClosedEvent. An order-only change
        // keeps a reload that is already pending.
        if (isInCalendarMain()) {
            pendingRefresh = pendingRefresh || event.isNotOrderChanged();
            return;
        }
        // Outside an open drawer, a change that only reorders categories does not reload the list.
        if (event.isNotOrderChanged()) {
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
    public void onScheduleChagneEvnet(RefreshEvent event) {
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
        // The event is deferred only while CalendarMainActivity's drawer is open. Under any other
        // host it reloads at once.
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
    public void onTodayChangeEvent(TimeHolder event) {
        // The adapter gets the new day before the reload, so the result is placed and scrolled
        // against the new current time.
        adapter.setCurrentTime(event.getMillis());
        reloadSchedules();
    }

    @OnClick
    public void onYearClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        // Opens the year pager at the year of selectedTime, which follows the list's first visible
        // item.
        CalendarYearPagerActivity.launcher.start(getActivity(), calendar.get(Calendar.YEAR), true,
                "cn.cynevik.calendar.android.schedule.fragment.ScheduleFragment");
    }

    public void onItemClick(AgendaItem entry) {
        // Only schedules and subscription events open anything. A repeat instance opens as its
        // schedule does, and a subscription event opens a dialog instead.
        if (entry instanceof SubscribeItem) {
            SubsEventDetailDialogFragment.showEventDetailFor(((SubscribeItem) entry).getEventEntity(),
                    ((SubscribeItem) entry).getSubscribeItem(), getActivity().getSupportFragmentManager());
        } else if (entry instanceof ScheduleItem2) {
            ScheduleDetailActivity.launchForEntity(getActivity(), ((ScheduleItem2) entry).getSchedule());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Set before anything else, so month selection events see the new visibility right away.
        isUserVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // On the first visible moment, pendingLoad records whether the view model is missing. If it
        // is, the reload below does nothing and onActivityCreated runs it later.
        if (isVisibleToUser && !hasLoaded) {
            // hasLoaded stays false until a result arrives, so each visible moment before then
            // tries again.
            pendingLoad = dataLoader == null;
            reloadSchedules();
        }
    }

    public void smoothScrollToToday() {
        if (adapter != null) {
            // Animated scroll to the adapter's current position, used by the today button outside
            // month view.
            scrollToPosition(adapter.findCurrentPosition(), true);
        }
    }

    /**
     * Loads a window from one year before to two years after today. For a day D, the start is
     * 00:00 on D a year earlier, and the end is the end of D two years later, because the calendar
     * moves back one year and then forward three. It does nothing until the view model exists.
     */
    private void reloadSchedules() {
        if (dataLoader != null) {
            Calendar calendar = Calendar.getInstance();
            DateUtils.setStartOfDay(calendar);
            calendar.add(Calendar.YEAR, -1);
            long startTime = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 3);
            DateUtils.setEndOfDay(calendar);
            long endTime = calendar.getTimeInMillis();
            dataLoader.loadRange(startTime, endTime, false);
        }
    }

    private void scrollToPosition(int position, boolean isSmooth) {
        if (recyclerView != null) {
            if (isSmooth) {
                RecyclerView.SmoothScroller scroller = new CenteredSmoothScroller(recyclerView.getContext());
                scroller.setTargetPosition(position);
                recyclerView.getLayoutManager().startSmoothScroll(scroller);
            } else {
                // The plain scroll is followed by a scroll with a zero offset, which puts the item
                // at the top of the list rather than just making it visible.
                recyclerView.scrollToPosition(position);
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Despite its name, this returns true only when the host is CalendarMainActivity and its
     * drawer is open.
     */
    private boolean isInCalendarMain() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CalendarMainActivity) {
            return ((CalendarMainActivity) activity).isDrawerOpen();
        }
        return false;
    }

}
