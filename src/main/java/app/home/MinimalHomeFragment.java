/*
 * A home screen fragment that shows shortcut rows for the app's sections, with count badges, and
 * pushes a combined count to an app-wide badge. onViewCreated binds every view field,
 * onActivityCreated configures the views, attaches click handlers and registers for EventBus, and
 * each onResume reloads today's items and the plan counts. Today's count arrives in onPlansLoaded
 * through the presenter, plan counts come from a database query on an IO thread, and message
 * counts come from events. Each source stores its number in a field, then refreshBadges sums the
 * three fields and posts the total. Pulling the refresh layout starts a plan sync through
 * syncPlans.
 */
package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.base.util.UserSession;
import app.file.util.AvatarLoader;
import app.home.today.AddFloatMenuFragment;
import app.menu.MenuPopup;
import app.model3.Slot;
import app.model8.DayItem;
import app.model9.Url;
import app.prefs.AppSettings;
import app.search.PlanListCallback;
import app.search.SearchPresenter;
import app.socket.SocketManager;
import app.state.PinFlag;
import app.state2.TaskListener;
import app.sync.SyncManager;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ToastUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.activity.AiHomeActivity;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.discover.aim.activity.AimPagerActivity;
import cn.cynevik.assistant.android.discover.main.activity.DiscoverManageActivity;
import cn.cynevik.assistant.android.goals.activity.GoalMainActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;
import cn.cynevik.assistant.android.more.ThemeActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.today.activity.TodaySearchActivity;
import cn.cynevik.calendar.android.CalendarMainActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity;
import cn.cynevik.calendar.android.plan.activity.TodoMainActivity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import discover.DiscoverSwitchEvent;

import kotlin.jvm.internal.Intrinsics;

import login.LogoutEvent;

import nav.tab.PositionEvent;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;

import org.greenrobot.eventbus.ThreadMode;

import scan.ScanLauncher;
import scanlogin.ScanLoginHandler;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import time.TimeHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Minimal home page with shortcuts to the app's sections.
 */
public final class MinimalHomeFragment extends BaseFragment implements PlanListCallback {

    /**
     * Built with this fragment as its PlanListCallback, so the day list that refreshToday requests
     * is delivered to onPlansLoaded.
     */
    private final SearchPresenter presenter = new SearchPresenter(this);

    /**
     * Every view field is assigned in onViewCreated, and the methods below dereference them
     * without null checks, so they must not run before it.
     */
    private TextView tvTodayInfo;
    private SmartRefreshLayout refreshLayout;

    private View fbAdd;

    /**
     * Divider lines drawn above section rows; updateSectionVisibility shows a divider only when a
     * visible row sits above it.
     */
    private View lineSchTop;
    private View lineReminderTop;
    private View lineSubsTop;
    private View lineGoalTop;

    private FrameLayout flUserAvatar;
    private ImageView ivUserAvatar;
    private ImageView ivHomeAdd;
    private ImageView ivHomeVoice;

    private ConstraintLayout clToday;
    private ConstraintLayout clMessage;
    private ConstraintLayout clTodo;
    private ConstraintLayout clCalendar;
    private ConstraintLayout clSch;
    private ConstraintLayout clReminder;
    private ConstraintLayout clSubs;
    private ConstraintLayout clGoals;
    private ConstraintLayout clWish;

    private View lineWishTop;

    private TextView tvTodayCount;
    private TextView tvMessageCount;
    private TextView tvTodoRedCount;
    private TextView tvTodoCount;

    private View searchBar;

    /**
     * Latest count from each badge source, kept so refreshBadges can sum all three whenever any
     * one of them changes.
     */
    private int todayCount;
    private int messageCount;
    private int todoCount;

    private long todoOpenTime;

    /**
     * Reads AppSettings again on every call, so a change to the settings takes effect here when
     * this runs again on a DiscoverSwitchEvent. Each section row is shown or hidden from its own
     * flag.
     */
    private void updateSectionVisibility() {
        AppSettings prefs = new AppSettings(getActivity());
        clCalendar.setVisibility(prefs.isCalendarShown() ? View.VISIBLE : View.GONE);
        clSch.setVisibility(prefs.isScheduleShown() ? View.VISIBLE : View.GONE);
        clReminder.setVisibility(prefs.isReminderShown() ? View.VISIBLE : View.GONE);
        clSubs.setVisibility(prefs.isSubscriptionShown() ? View.VISIBLE : View.GONE);
        clGoals.setVisibility(prefs.isGoalsShown() ? View.VISIBLE : View.GONE);
        clWish.setVisibility(prefs.isWishShown() ? View.VISIBLE : View.GONE);

        // A divider appears only if some row above it is visible. For example, with the calendar
        // hidden and the schedule shown, lineSchTop is gone and lineReminderTop is visible, so no
        // line sits above the first row.
        lineSchTop.setVisibility(prefs.isCalendarShown() ? View.VISIBLE : View.GONE);
        lineReminderTop.setVisibility(prefs.isCalendarShown() || prefs.isScheduleShown() ? View.VISIBLE : View.GONE);
        lineSubsTop.setVisibility(prefs.isCalendarShown() || prefs.isScheduleShown() || prefs.isReminderShown() ? View.VISIBLE : View.GONE);
        lineGoalTop.setVisibility(prefs.isCalendarShown() || prefs.isScheduleShown() || prefs.isReminderShown() || prefs.isSubscriptionShown() ? View.VISIBLE : View.GONE);
        // The wish divider is tied to the goals flag alone, not to the rows above goals.
        lineWishTop.setVisibility(prefs.isGoalsShown() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs once from onActivityCreated, after onViewCreated has bound the views.
     */
    private void initContent() {
        loadAvatar();
        // Formats with the Chinese locale, giving month and day followed by the short weekday
        // name. The text is set only here, so it is not redrawn by onTodayChangeEvent or onResume.
        tvTodayInfo.setText(new SimpleDateFormat("M月d日 EE", Locale.CHINA).format(new Date()));
        updateSectionVisibility();
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is used; load-more at the bottom is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new MinimalRefreshHeader(requireActivity()));
        // Every path through syncPlans must end in finishRefresh, or the header stays in its
        // refreshing state.
        refreshLayout.setOnRefreshListener(layout -> syncPlans());
    }

    /**
     * For example, 3 items today, 2 unread messages and 1 due reminder post a total of 6 for
     * position 0.
     */
    private void refreshBadges() {
        int count = todayCount + messageCount + todoCount;
        PositionEvent.poster.post(0, count, false);
    }

    /**
     * Called from onResume, so both badges are rebuilt each time the page becomes visible again.
     */
    private void refreshData() {
        refreshToday();
        loadPlanCounts();
    }

    private void loadPlanCounts() {
        // Both counts are computed together in one callable, so the handler always sees a
        // two-element list. It updates views, which is why results are delivered through
        // AndroidSchedulers.mainThread(). Failures are only printed, and the badges keep their previous
        // values.
        Observable
                .fromCallable(() -> {
                    // [0]: unfinished plans, [1]: due unread reminders in the collect box
                    List<Long> counts = new ArrayList<>();
                    // First count: plans of the current user that are neither done nor deleted.
                    long all = WMApplication.getInstance().getDaoSession().getPlanEntityDao().queryBuilder()
                            .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                            .where(PlanEntityDao.Properties.Done.eq(false))
                            .where(PlanEntityDao.Properties.IsDelete.eq(false))
                            .count();
                    counts.add(all);
                    // Second count: undone, undeleted plans in the collect box whose notify flag
                    // is 1, whose notify time has already passed and which are still unread.
                    long today = WMApplication.getInstance().getDaoSession().getPlanEntityDao().queryBuilder()
                            .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                            .where(PlanEntityDao.Properties.IsDelete.eq(false))
                            .where(PlanEntityDao.Properties.Done.eq(false))
                            .where(PlanEntityDao.Properties.Notify.eq(1))
                            .where(PlanEntityDao.Properties.NotifyTime.lt(System.currentTimeMillis()))
                            .where(PlanEntityDao.Properties.IsRead.eq(false))
                            .where(PlanEntityDao.Properties.CategoryId.eq(PlanCateIds.ID_COLLECT_BOX))
                            .count();
                    counts.add(today);
                    return counts;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Index 1 holds the due reminder count and is narrowed from long to int. This
                    // value, not the plan total, is what refreshBadges adds to the total.
                    todoCount = (int) result.get(1).longValue();
                    // Due reminders take priority. With 150 of them the red badge shows "99"; with
                    // none, the red badge is hidden and the gray badge shows the unfinished plan
                    // total without a cap, or is hidden if that total is 0.
                    if (todoCount > 0) {
                        TextViewExtKt.hide(tvTodoCount);
                        TextViewExtKt.show(tvTodoRedCount);
                        tvTodoRedCount.setText(String.valueOf(Math.min(99, todoCount)));
                    } else {
                        TextViewExtKt.hide(tvTodoRedCount);
                        setBadgeCount(tvTodoCount, result.get(0).intValue());
                    }
                    refreshBadges();
                }, Throwable::printStackTrace);
    }

    /**
     * The menu reports the chosen position. Positions 0 to 3 open note, schedule, plan and
     * reminder creation, and any other position does nothing.
     */
    private void showQuickAddMenu(View anchorView) {
        AddFloatMenuFragment.showDefault(getActivity(), (position, bundle) -> {
            switch (position) {
                case 0:
                    NoteMarkdownPageActivity.openNote(requireContext(), "笔记");
                    break;
                case 1:
                    AppUtils.launchActivity(getActivity(), ScheduleAddActivity.class);
                    break;
                case 2:
                    // Passes null as the second argument to the companion's start.
                    PlanAddActivity.Companion companion = PlanAddActivity.companion;
                    FragmentActivity activity = requireActivity();
                    Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
                    companion.start(activity, null);
                    break;
                case 3:
                    AppUtils.launchActivity(getActivity(), ReminderAddGuideActivity.class);
                    break;
            }
        });
    }

    /**
     * Item ids 0 to 2 are the indexes into the string array, so the array must hold at least three
     * entries or items[2] throws.
     */
    private void showMoreMenu(View anchorView) {
        String[] items = ResourceExtKt.getStringArray2(R.array.home_more_menu_minimal);
        MenuPopup menu = new MenuPopup(getActivity());
        menu.addItem(0, items[0], R.drawable.ic_menu_manage_onlight);
        menu.addItem(1, items[1], R.drawable.ic_menu_theme_onlight);
        menu.addItem(2, items[2], R.drawable.ic_menu_scan_onlight);
        menu.build().setListener(item -> {
            switch (item.getId()) {
                case 0:
                    AppUtils.launchActivity(getActivity(), DiscoverManageActivity.class);
                    break;
                case 1:
                    AppUtils.launchActivity(getActivity(), ThemeActivity.class);
                    break;
                case 2:
                    // Scanning goes ahead only when requestCameraPermission returns true, and then
                    // only for a logged-in user; otherwise a login prompt is shown.
                    if (PermissionUtils.requestCameraPermission(getActivity())) {
                        if (UserSession.isLoggedIn()) {
                            ScanLauncher.getInstance().startScan(getActivity(), new ScanLoginHandler());
                        } else {
                            ToastUtils.showToast(requireActivity(), "请先登录...");
                        }
                    }
                    break;
            }
        }).showAsDropDown(anchorView);
    }

    /**
     * Runs when the refresh layout is pulled. Early exits call finishRefresh(false), and completion
     * calls finishRefresh(true).
     */
    private void syncPlans() {
        // Not logged in: the refresh ends as failed at once and no sync starts.
        if (!UserSession.isLoggedIn()) {
            ToastUtils.showToast(getActivity(), "请先登录帐号");
            refreshLayout.finishRefresh(false);
            return;
        }
        // A closed socket also ends the refresh as failed without starting SyncManager.
        if (!SocketManager.getInstance().isOpen()) {
            ToastUtils.showFailureToast(getActivity(), "网络异常");
            refreshLayout.finishRefresh(false);
            return;
        }
        // Only the terminal callbacks matter here, since each one closes the refresh header; start
        // and progress are ignored.
        TaskListener listener = new TaskListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int task) {
            }

            @Override
            public void onError(String error) {
                // Posting to the layout runs finishRefresh on the view's thread, whatever thread
                // reports the error.
                refreshLayout.post(() -> refreshLayout.finishRefresh(false));
            }

            @Override
            public void onComplete() {
                refreshLayout.post(() -> refreshLayout.finishRefresh(true));
            }
        };
        // The refresh stays open until the listener gets onError or onComplete.
        SyncManager.getInstance().start(listener);
    }

    /**
     * A null badge is ignored. A count of zero or below hides the badge, and a positive count
     * shows it with the exact number, with no cap.
     */
    private void setBadgeCount(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        if (count > 0) {
            TextViewExtKt.show(badge);
            badge.setText(String.valueOf(count));
        } else {
            TextViewExtKt.hide(badge);
        }
    }

    /**
     * Called from initContent and again on logout and avatar change events. A logged-in user gets
     * the URL from the app preferences; otherwise the default drawable is set.
     */
    private void loadAvatar() {
        ImageView avatar = ivUserAvatar;
        if (UserSession.isLoggedIn()) {
            AvatarLoader.loadAvatarForFragment(this, WMApplication.getInstance().getPrefs().getAvatarUrl(), avatar);
        } else {
            avatar.setImageResource(R.drawable.ic_nav_home_user);
        }
    }

    /**
     * Called once from onActivityCreated. Each section row opens its own screen.
     */
    private void bindClickListeners() {
        flUserAvatar.setOnClickListener(v -> AppUtils.launchActivity(getActivity(), PersonalCenterActivity.class));
        ivHomeAdd.setOnClickListener((v) -> {
            showMoreMenu(v);
        });
        // Passes the current time so the schedules screen opens on today.
        clToday.setOnClickListener(v -> TodaySchedulesActivity.startWithSwapMenu(getActivity(), System.currentTimeMillis(), true));
        clMessage.setOnClickListener((v) -> MessageListActivity.launch(getActivity()));
        clTodo.setOnClickListener(v -> {
            todoOpenTime = System.currentTimeMillis();
            AppUtils.launchActivity(getActivity(), TodoMainActivity.class);
        });
        // Calendar, schedule, reminder and subscription rows open the same calendar screen at tab
        // indexes 0, 1, 2 and 3.
        clCalendar.setOnClickListener(v -> CalendarMainActivity.launchAtIndex(getActivity(), 0));
        clSch.setOnClickListener(v -> CalendarMainActivity.launchAtIndex(getActivity(), 1));
        clReminder.setOnClickListener(v -> CalendarMainActivity.launchAtIndex(getActivity(), 2));
        clSubs.setOnClickListener(v -> CalendarMainActivity.launchAtIndex(getActivity(), 3));
        clGoals.setOnClickListener(v -> AppUtils.launchActivity(getActivity(), GoalMainActivity.class));
        clWish.setOnClickListener(v -> AimPagerActivity.start(getActivity()));
        // Voice entry needs requestRecordAudioPermission to return true, and then a network
        // connection; without a connection a toast is shown. A long press on fbAdd follows the
        // same path.
        ivHomeVoice.setOnClickListener((v) -> {
            if (PermissionUtils.requestRecordAudioPermission(getActivity())) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppUtils.launchActivity(getActivity(), AiHomeActivity.class);
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.network_disconnect);
                }
            }
        });
        searchBar.setOnClickListener(v -> AppUtils.launchActivity(getActivity(), TodaySearchActivity.class));
        // A tap opens the quick-add menu, while a long press goes to the voice assistant.
        fbAdd.setOnClickListener(v -> showQuickAddMenu(v));
        fbAdd.setOnLongClickListener((v) -> {
            if (PermissionUtils.requestRecordAudioPermission(getActivity())) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    AppUtils.launchActivity(getActivity(), AiHomeActivity.class);
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.network_disconnect);
                }
            }
            // Returning true consumes the long press, so the tap handler does not also fire.
            return true;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each Intrinsics check throws if its value is null, so a missing view id fails here
        // instead of later at first use.
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Each lookup follows the same pattern: find, null-check, then cast to the field's type. A
        // wrong view type in the layout throws ClassCastException.
        View tvTodayInfoView = findViewByIdNoNull(R.id.tv_today_info);
        Intrinsics.checkNotNullExpressionValue(tvTodayInfoView, "findViewByIdNoNull(...)");
        this.tvTodayInfo = (TextView) tvTodayInfoView;
        View refreshLayoutView = findViewByIdNoNull(R.id.refreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayoutView, "findViewByIdNoNull(...)");
        this.refreshLayout = (SmartRefreshLayout) refreshLayoutView;
        View flUserAvatarView = findViewByIdNoNull(R.id.fl_user_avatar);
        Intrinsics.checkNotNullExpressionValue(flUserAvatarView, "findViewByIdNoNull(...)");
        this.flUserAvatar = (FrameLayout) flUserAvatarView;
        View ivHomeAddView = findViewByIdNoNull(R.id.iv_home_add);
        Intrinsics.checkNotNullExpressionValue(ivHomeAddView, "findViewByIdNoNull(...)");
        this.ivHomeAdd = (ImageView) ivHomeAddView;
        View clTodayView = findViewByIdNoNull(R.id.cl_today);
        Intrinsics.checkNotNullExpressionValue(clTodayView, "findViewByIdNoNull(...)");
        this.clToday = (ConstraintLayout) clTodayView;
        View clMessageView = findViewByIdNoNull(R.id.cl_message);
        Intrinsics.checkNotNullExpressionValue(clMessageView, "findViewByIdNoNull(...)");
        this.clMessage = (ConstraintLayout) clMessageView;
        View clTodoView = findViewByIdNoNull(R.id.cl_todo);
        Intrinsics.checkNotNullExpressionValue(clTodoView, "findViewByIdNoNull(...)");
        this.clTodo = (ConstraintLayout) clTodoView;
        View clCalendarView = findViewByIdNoNull(R.id.cl_calendar);
        Intrinsics.checkNotNullExpressionValue(clCalendarView, "findViewByIdNoNull(...)");
        this.clCalendar = (ConstraintLayout) clCalendarView;
        View clSchView = findViewByIdNoNull(R.id.cl_sch);
        Intrinsics.checkNotNullExpressionValue(clSchView, "findViewByIdNoNull(...)");
        this.clSch = (ConstraintLayout) clSchView;
        View clReminderView = findViewByIdNoNull(R.id.cl_reminder);
        Intrinsics.checkNotNullExpressionValue(clReminderView, "findViewByIdNoNull(...)");
        this.clReminder = (ConstraintLayout) clReminderView;
        View clSubsView = findViewByIdNoNull(R.id.cl_subs);
        Intrinsics.checkNotNullExpressionValue(clSubsView, "findViewByIdNoNull(...)");
        this.clSubs = (ConstraintLayout) clSubsView;
        View clGoalsView = findViewByIdNoNull(R.id.cl_goals);
        Intrinsics.checkNotNullExpressionValue(clGoalsView, "findViewByIdNoNull(...)");
        this.clGoals = (ConstraintLayout) clGoalsView;
        View clWishView = findViewByIdNoNull(R.id.cl_wish);
        Intrinsics.checkNotNullExpressionValue(clWishView, "findViewByIdNoNull(...)");
        this.clWish = (ConstraintLayout) clWishView;
        View ivHomeVoiceView = findViewByIdNoNull(R.id.iv_home_voice);
        Intrinsics.checkNotNullExpressionValue(ivHomeVoiceView, "findViewByIdNoNull(...)");
        this.ivHomeVoice = (ImageView) ivHomeVoiceView;
        View searchBarView = findViewByIdNoNull(R.id.search_bar);
        Intrinsics.checkNotNullExpressionValue(searchBarView, "findViewByIdNoNull(...)");
        this.searchBar = searchBarView;
        View fbAddView = findViewByIdNoNull(R.id.fb_add);
        Intrinsics.checkNotNullExpressionValue(fbAddView, "findViewByIdNoNull(...)");
        this.fbAdd = fbAddView;
        View lineSchTopView = findViewByIdNoNull(R.id.line_sch_top);
        Intrinsics.checkNotNullExpressionValue(lineSchTopView, "findViewByIdNoNull(...)");
        this.lineSchTop = lineSchTopView;
        View lineReminderTopView = findViewByIdNoNull(R.id.line_reminder_top);
        Intrinsics.checkNotNullExpressionValue(lineReminderTopView, "findViewByIdNoNull(...)");
        this.lineReminderTop = lineReminderTopView;
        View lineSubsTopView = findViewByIdNoNull(R.id.line_subs_top);
        Intrinsics.checkNotNullExpressionValue(lineSubsTopView, "findViewByIdNoNull(...)");
        this.lineSubsTop = lineSubsTopView;
        View lineGoalTopView = findViewByIdNoNull(R.id.line_goal_top);
        Intrinsics.checkNotNullExpressionValue(lineGoalTopView, "findViewByIdNoNull(...)");
        this.lineGoalTop = lineGoalTopView;
        View ivUserAvatarView = findViewByIdNoNull(R.id.iv_user_avatar);
        Intrinsics.checkNotNullExpressionValue(ivUserAvatarView, "findViewByIdNoNull(...)");
        this.ivUserAvatar = (ImageView) ivUserAvatarView;
        View lineWishTopView = findViewByIdNoNull(R.id.line_wish_top);
        Intrinsics.checkNotNullExpressionValue(lineWishTopView, "findViewByIdNoNull(...)");
        this.lineWishTop = lineWishTopView;
        View tvMessageCountView = findViewByIdNoNull(R.id.tv_message_count);
        Intrinsics.checkNotNullExpressionValue(tvMessageCountView, "findViewByIdNoNull(...)");
        this.tvMessageCount = (TextView) tvMessageCountView;
        View tvTodoCountView = findViewByIdNoNull(R.id.tv_todo_count);
        Intrinsics.checkNotNullExpressionValue(tvTodoCountView, "findViewByIdNoNull(...)");
        this.tvTodoCount = (TextView) tvTodoCountView;
        View tvTodoRedCountView = findViewByIdNoNull(R.id.tv_todo_red_count);
        Intrinsics.checkNotNullExpressionValue(tvTodoRedCountView, "findViewByIdNoNull(...)");
        this.tvTodoRedCount = (TextView) tvTodoRedCountView;
        View tvTodayCountView = findViewByIdNoNull(R.id.tv_today_count);
        Intrinsics.checkNotNullExpressionValue(tvTodayCountView, "findViewByIdNoNull(...)");
        this.tvTodayCount = (TextView) tvTodayCountView;
    }

    /**
     * Section visibility settings changed, so the rows and dividers are recomputed from
     * AppSettings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDiscoverSwitchEvent(DiscoverSwitchEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        updateSectionVisibility();
    }

    /**
     * The event's index carries the unread message count, which sets the message badge and feeds
     * the total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgUnreadCountEvent(Slot event) {
        Intrinsics.checkNotNullParameter(event, "event");
        setBadgeCount(this.tvMessageCount, event.getIndex());
        this.messageCount = event.getIndex();
        refreshBadges();
    }

    /**
     * Counts are reloaded only when the event's value is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanEntitySyncEvent(PinFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            loadPlanCounts();
        }
    }

    /**
     * A logout swaps the avatar back to the default drawable, because loadAvatar checks the login
     * state again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRefreshDataEvent(LogoutEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        loadAvatar();
    }

    /**
     * Reloads today's items but leaves the date text set in initContent as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayChangeEvent(TimeHolder event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshToday();
    }

    /**
     * Reloads the avatar from the URL stored in the preferences, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserAvatarChangeEvent(Url event) {
        Intrinsics.checkNotNullParameter(event, "event");
        loadAvatar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so handlers stop before the view
        // fields go stale.
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both today's items and the plan counts on every resume, including the first.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_minimal_home;
    }

    /**
     * Presenter failures are ignored, so tvTodayCount and todayCount keep their previous values.
     */
    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    /**
     * Views are configured and listeners bound before registering for events. This keeps a handler
     * from touching an unset field. Unregistered in onDestroyView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContent();
        bindClickListeners();
        EventBusHelper.registerSafely(this);
    }

    /**
     * The number of day items becomes today's count. An empty list hides the badge and adds 0 to
     * the total.
     */
    @Override
    public void onPlansLoaded(List<? extends DayItem> data, long offset) {
        Intrinsics.checkNotNullParameter(data, "data");
        setBadgeCount(tvTodayCount, data.size());
        this.todayCount = data.size();
        refreshBadges();
    }

    private void refreshToday() {
        // Passes the current time, so the items requested are for whatever day it is when this is
        // called.
        presenter.loadDayItems(System.currentTimeMillis());
    }
}
