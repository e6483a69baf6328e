package cn.cynevik.assistant.android.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.activity.AiHomeActivity;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.discover.aim.activity.AimPagerActivity;
import cn.cynevik.assistant.android.discover.main.activity.DiscoverManageActivity;
import cn.cynevik.assistant.android.goals.activity.GoalMainActivity;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NotesListActivity;
import cn.cynevik.assistant.android.today.activity.TodaySearchActivity;
import cn.cynevik.assistant.android.widget.HomeSlideFrameLayout;
import cn.cynevik.calendar.android.CalendarMainActivity;
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity;
import cn.cynevik.calendar.android.calendar.activity.WeekSchedulesActivity;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.more.settings.activity.CalendarSettingsActivity;
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity;
import cn.cynevik.calendar.android.plan.activity.TodoMainActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;

import app.model8.DayItem;
import app.model9.Url;
import app.menu.HomeActionMenu;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.analytics.SoundPlayer;
import app.base.util.UserSession;
import app.file.util.AvatarLoader;
import app.search.PlanListCallback;
import app.search.SearchPresenter;
import app.socket.SocketManager;
import app.state.LockFlag;
import app.state.PinFlag;
import app.state.PreferenceSyncEvent;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;
import login.LogoutEvent;
import scan.ScanLauncher;
import scanlogin.ScanLoginHandler;
import time.TimeHolder;
import ui.dialog.MotoEditDialogFragment;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import discover.DiscoverSwitchEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements PlanListCallback so the presenter can hand back today's day items, and
 * ScrollTopListener so the slide layout can ask about and report on the pull-down panel.
 */
public final class MinimalMainActivity extends BaseMainActivity implements PlanListCallback,
        HomeSlideFrameLayout.ScrollTopListener {

    /**
     * Views assigned in bindViews; anything that reads them must run after initViews has called
     * bindViews.
     */
    private ConstraintLayout todayLayout;
    private ConstraintLayout todoLayout;
    private ConstraintLayout messageLayout;
    private ConstraintLayout noteLayout;
    private ConstraintLayout goalsLayout;
    private ConstraintLayout wishLayout;
    private ConstraintLayout calendarLayout;
    private ConstraintLayout scheduleLayout;
    private ConstraintLayout reminderLayout;
    private ConstraintLayout subsLayout;
    private View aiButton;
    private View userAvatarLayout;
    private TextView messageCountView;
    private View popupMaskedView;
    private ImageView userAvatarImage;
    private TextView shortcutMottoView;
    private TextView todoCountView;
    private TextView noteCountView;
    private TextView calendarCountView;
    private NestedScrollView nestedList;
    private View shortcutMaskedView;
    private View shortcutToolbar;
    private ImageView shortcutEditIcon;
    private ImageView shortcutSyncIcon;
    private View shortcutSearchLayout;
    private TextView shortcutMonthView;
    private TextView shortcutWeekView;
    private TextView shortcutSubsView;
    private TextView shortcutSettingView;
    private View shortcutBackground;
    private HomeSlideFrameLayout homeSlideLayout;
    private TextView calendarInfoView;
    private View scheduleTopLine;
    private View reminderTopLine;
    private View subsTopLine;
    private View goalTopLine;
    private View wishTopLine;
    private ImageView calendarIconImage;
    private ImageView discoverManageIcon;

    /**
     * Built with this activity as the PlanListCallback; updateTimestamp asks it for day items and
     * onPlansLoaded receives them.
     */
    private final SearchPresenter presenter = new SearchPresenter(this);

    /**
     * Full slide distance of the AI button in pixels, taken from 88dp when the activity object is
     * constructed; onScrollProgress scales it by the panel's progress.
     */
    private final float aiTranslationRange = ResourceExtKt.dpToPx(88);

    @Override
    protected boolean handleBackPressed() {
        return false;
    }

    private void bindViews() {
        discoverManageIcon = findViewById(R.id.iv_discover_manage);
        todayLayout = findViewById(R.id.cl_today);
        todoLayout = findViewById(R.id.cl_todo);
        messageLayout = findViewById(R.id.cl_message);
        noteLayout = findViewById(R.id.cl_note);
        goalsLayout = findViewById(R.id.cl_goals);
        wishLayout = findViewById(R.id.cl_wish);
        calendarLayout = findViewById(R.id.cl_calendar);
        scheduleLayout = findViewById(R.id.cl_sch);
        reminderLayout = findViewById(R.id.cl_reminder);
        subsLayout = findViewById(R.id.cl_subs);
        aiButton = findViewById(R.id.fb_ai);
        userAvatarLayout = findViewById(R.id.fl_user_avatar);
        messageCountView = findViewById(R.id.tv_message_count);
        popupMaskedView = findViewById(R.id.popup_menu_masked_view);
        userAvatarImage = findViewById(R.id.iv_user_avatar);
        shortcutMottoView = findViewById(R.id.tv_shortcut_motto);
        todoCountView = findViewById(R.id.tv_todo_count);
        noteCountView = findViewById(R.id.tv_note_count);
        calendarCountView = findViewById(R.id.tv_calendar_count);
        nestedList = findViewById(R.id.nested_list);
        shortcutMaskedView = findViewById(R.id.shortcut_masked_view);
        shortcutToolbar = findViewById(R.id.shortcut_toolbar);
        shortcutEditIcon = findViewById(R.id.iv_shortcut_edit);
        shortcutSyncIcon = findViewById(R.id.iv_shortcut_sync);
        shortcutSearchLayout = findViewById(R.id.ll_shortcut_search);
        shortcutMonthView = findViewById(R.id.tv_shortcut_cal_month);
        shortcutWeekView = findViewById(R.id.tv_shortcut_cal_week);
        shortcutSubsView = findViewById(R.id.tv_shortcut_subs);
        shortcutSettingView = findViewById(R.id.tv_shortcut_cal_setting);
        shortcutBackground = findViewById(R.id.shortcut_bg);
        homeSlideLayout = findViewById(R.id.home_slide_layout);
        calendarInfoView = findViewById(R.id.tv_calendar_info);
        scheduleTopLine = findViewById(R.id.line_sch_top);
        reminderTopLine = findViewById(R.id.line_reminder_top);
        subsTopLine = findViewById(R.id.line_subs_top);
        goalTopLine = findViewById(R.id.line_goal_top);
        wishTopLine = findViewById(R.id.line_wish_top);
        calendarIconImage = findViewById(R.id.iv_calendar_icon);
    }

    /**
     * Reads the section switches from a fresh AppSettings each call, so the result always reflects
     * the latest stored choices, for example after a DiscoverSwitchEvent.
     */
    private void refreshSectionVisibility() {
        AppSettings settings = new AppSettings(this);
        calendarLayout.setVisibility(settings.isShowCalendar() ? View.VISIBLE : View.GONE);
        scheduleLayout.setVisibility(settings.isShowSchedule() ? View.VISIBLE : View.GONE);
        reminderLayout.setVisibility(settings.isShowReminder() ? View.VISIBLE : View.GONE);
        subsLayout.setVisibility(settings.isSubscriptionEnabled() ? View.VISIBLE : View.GONE);
        goalsLayout.setVisibility(settings.isShowGoals() ? View.VISIBLE : View.GONE);
        wishLayout.setVisibility(settings.isShowWish() ? View.VISIBLE : View.GONE);

        // Each divider follows the section just above it, not its own section: the schedule
        // divider shows only when the calendar section is shown, the reminder divider follows
        // schedule, and so on. For example, with the calendar hidden and schedule shown, the
        // schedule tile appears without a divider above it.
        scheduleTopLine.setVisibility(settings.isShowCalendar() ? View.VISIBLE : View.GONE);
        reminderTopLine.setVisibility(settings.isShowSchedule() ? View.VISIBLE : View.GONE);
        subsTopLine.setVisibility(settings.isShowReminder() ? View.VISIBLE : View.GONE);
        goalTopLine.setVisibility(settings.isSubscriptionEnabled() ? View.VISIBLE : View.GONE);
        wishTopLine.setVisibility(settings.isShowGoals() ? View.VISIBLE : View.GONE);
    }

    /**
     * Pads the shortcut toolbar for the status bar, fills in the stored personal sign, and sends
     * every shortcut view to the single onShortcutClick dispatcher.
     */
    private void setupShortcutToolbar() {
        applyStatusBarPadding(shortcutToolbar);

        shortcutMottoView.setText(AppPreferences.INSTANCE.getPersonalSign());
        shortcutEditIcon.setOnClickListener(this::onShortcutClick);
        shortcutSyncIcon.setOnClickListener(this::onShortcutClick);
        shortcutSearchLayout.setOnClickListener(this::onShortcutClick);
        shortcutMonthView.setOnClickListener(this::onShortcutClick);
        shortcutWeekView.setOnClickListener(this::onShortcutClick);
        shortcutSubsView.setOnClickListener(this::onShortcutClick);
        shortcutSettingView.setOnClickListener(this::onShortcutClick);
        shortcutBackground.setOnClickListener(this::onShortcutClick);

        // Registers this activity so the slide layout can call isAtTop, onScrollProgress and
        // onExpandChanged.
        homeSlideLayout.setScrollTopListener(this);
    }

    @Override
    public void onExpandChanged(boolean expanded) {
        // The sound plays only when the panel opens, not when it closes.
        if (expanded) {
            SoundPlayer.getInstance().playBackgroundImg();
        }
    }

    @Override
    public boolean isAtTop() {
        // A direction of -1 asks whether the list can still scroll up; false means it is at its
        // top, so a downward drag can go to the pull-down panel.
        return !nestedList.canScrollVertically(-1);
    }

    /**
     * With progress 0 the mask is fully opaque and the AI button stays in place. With progress 0.5
     * the mask alpha is 0.5 and the button moves down by half of aiTranslationRange, which is
     * 44dp.
     */
    @Override
    public void onScrollProgress(float progress) {
        shortcutMaskedView.setAlpha(1 - progress);
        aiButton.setTranslationY(aiTranslationRange * progress);
    }

    /**
     * Dispatches by view id. Any id without a case, which includes none of the views wired in
     * setupShortcutToolbar, does nothing.
     */
    private void onShortcutClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shortcut_edit:
                MotoEditDialogFragment dialogFragment = new MotoEditDialogFragment();
                // The confirmed text goes only to the motto view, through ShortcutMottoTextSetter.
                dialogFragment.setOnConfirmListener(new ShortcutMottoTextSetter());
                dialogFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.iv_shortcut_sync:
                // When the user is logged in but the socket is not open, the tap does nothing. A
                // logged-out user gets a toast instead.
                if (UserSession.isLoggedIn()) {
                    if (SocketManager.getInstance().isOpen()) {
                        startUserSync();
                    }
                } else {
                    ToastUtils.showToast(this, "请先登录...");
                }
                break;
            case R.id.ll_shortcut_search:
                AppUtils.launchActivity(this, TodaySearchActivity.class);
                break;
            case R.id.tv_shortcut_cal_month:
                CalendarMainActivity.launchWithExt(this, 0, "month");
                break;
            case R.id.tv_shortcut_cal_week:
                WeekSchedulesActivity.Launcher.start(this, false, 0, true, false, System.currentTimeMillis());
                break;
            case R.id.tv_shortcut_subs:
                // Uses the same index 3 as the subscriptions tile in openSubscriptions.
                CalendarMainActivity.launchAtIndex(this, 3);
                break;
            case R.id.tv_shortcut_cal_setting:
                AppUtils.launchActivity(this, CalendarSettingsActivity.class);
                break;
            case R.id.shortcut_bg:
                // Tapping the panel background closes the pull-down panel.
                homeSlideLayout.collapse();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_minimal;
    }

    /**
     * Binds the views first, because every listener below and every later setup step dereferences
     * the bound fields.
     */
    @Override
    protected void initViews() {
        bindViews();
        todayLayout.setOnClickListener(view -> openTodaySchedules(this, view));
        todoLayout.setOnClickListener(view -> openTodoList(this, view));
        messageLayout.setOnClickListener(view -> openMessageList(this, view));
        noteLayout.setOnClickListener(view -> openNotesList(this, view));
        goalsLayout.setOnClickListener(view -> openGoals(this, view));
        wishLayout.setOnClickListener(view -> openAimPager(this, view));
        calendarLayout.setOnClickListener(view -> openCalendarHome(this, view));
        scheduleLayout.setOnClickListener(view -> openCalendarSchedules(this, view));
        reminderLayout.setOnClickListener(view -> openCalendarReminders(this, view));
        subsLayout.setOnClickListener(view -> openSubscriptions(this, view));
        aiButton.setOnClickListener(view -> openAiHome(this, view));
        userAvatarLayout.setOnClickListener(view -> openPersonalCenter(this, view));

        // Sets the avatar once at startup; onLogoutEvent and onUserAvatarChangeEvent keep it up to
        // date afterwards.
        refreshUserAvatar();
    }

    /**
     * The steps after super.onCreate use fields set in bindViews, so they depend on initViews
     * having run already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarPadding(findViewById(R.id.toolbar));
        updateDateInfo();
        setupShortcutToolbar();
        refreshSectionVisibility();
        // The discover-manage icon is wired here rather than in initViews.
        discoverManageIcon.setOnClickListener(view -> openDiscoverManage(this, view));
    }

    @Override
    protected void switchTab(int index, boolean fromUser) {
        // Only a user-driven switch to index 3 acts, by opening the notes list; every other index
        // or a programmatic switch is ignored.
        if (index == 3 && fromUser) {
            AppUtils.launchActivity(this, NotesListActivity.class);
        }
    }

    /**
     * Intentionally empty. This screen has no tab badges; the note tile counts notes itself.
     */
    @Override
    protected void updateNoteBadge(int index, boolean reselected) {
    }

    @Override
    protected void updateUnreadBadge(int unreadCount) {
        // Shows the unread count on the message tile, or hides the badge when the count is zero or
        // less.
        setBadgeCount(messageCountView, unreadCount);
    }

    @Override
    protected void updateTodoBadge(int todoCount, boolean todoTab) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiscoverSwitchEvent(DiscoverSwitchEvent event) {
        // Re-reads the section switches whenever the discover configuration changes.
        refreshSectionVisibility();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @OnClick
    public void onAddClick(View view) {
        showAddMenu(view);
    }

    /**
     * Opens the add menu as a dropdown under the anchor and shows a dim mask behind it. The
     * dismiss listener hides the mask again, so the two stay paired.
     */
    private void showAddMenu(View anchor) {
        boolean isNightMode = isNightTheme();
        // Holds a named reference to the activity, because inside the listener lambda it is the
        // launch context for every menu action.
        MinimalMainActivity host = this;
        HomeActionMenu menu = new HomeActionMenu(this, isNightMode, isThemeFlagSet())
                .setClickListener(v -> {
                    switch (v.getId()) {
                        case R.id.pop_item_reminder:
                            AppUtils.launchActivity(host, ReminderAddGuideActivity.class);
                            break;
                        case R.id.pop_item_todo:
                            PlanAddActivity.Companion.start$default(PlanAddActivity.companion, host, null, 2, null);
                            break;
                        case R.id.pop_item_note:
                            NoteMarkdownPageActivity.openNote(host, "笔记");
                            break;
                        case R.id.pop_item_schedule:
                            AppUtils.launchActivity(host, ScheduleAddActivity.class);
                            break;
                        case R.id.pop_item_scan:
                            // Scanning requires a logged-in user, and it starts only when
                            // requestCameraPermission returns true. Otherwise the call is left to
                            // handle the permission request.
                            if (!UserSession.isLoggedIn()) {
                                ToastUtils.showToast(host, "请登录后使用");
                            } else if (PermissionUtils.requestCameraPermission(host)) {
                                ScanLauncher.getInstance().startScan(host, new ScanLoginHandler());
                            }
                            break;
                    }
                });
        menu.setOnDismissListener(() -> TextViewExtKt.hide(popupMaskedView));
        menu.showAsDropDown(anchor);
        TextViewExtKt.show(popupMaskedView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEntitySyncEvent(LockFlag event) {
        // Reloads the note count only for events that carry true.
        if (event.getValue()) {
            refreshNoteCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanEntitySyncEvent(PinFlag event) {
        if (event.getValue()) {
            refreshTodoCount();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        super.onLogoutEvent(event);
        // After logout the user is no longer logged in, so this swaps the photo for the
        // placeholder drawable.
        refreshUserAvatar();
    }

    /**
     * Re-counts on every return to this screen, so items added in the activities launched from
     * here show up in the badges.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TimeHolder event) {
        updateDateInfo();
        updateTimestamp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAvatarChangeEvent(Url event) {
        refreshUserAvatar();
    }

    /**
     * The calendar badge shows how many day items were loaded. An empty list hides the badge.
     */
    @Override
    public void onPlansLoaded(List<? extends DayItem> dayItems, long timestamp) {
        setBadgeCount(calendarCountView, dayItems.size());
    }

    /**
     * Returns early unless requestRecordAudioPermission returns true. After that, the AI screen
     * opens only with a network connection, and a disconnect toast is shown otherwise.
     */
    private static void openAiHome(MinimalMainActivity host, View source) {
        if (!PermissionUtils.requestRecordAudioPermission(host)) return;
        if (NetworkUtils.isNetworkConnected(host)) {
            AppUtils.launchActivity(host, AiHomeActivity.class);
        } else {
            ToastUtils.showToastRes(host, R.string.network_disconnect);
        }
    }

    private static void openDiscoverManage(MinimalMainActivity host, View view) {
        AppUtils.launchActivity(host, DiscoverManageActivity.class);
    }

    private static void openPersonalCenter(MinimalMainActivity host, View source) {
        AppUtils.launchActivity(host, PersonalCenterActivity.class);
    }

    private static void openTodoList(MinimalMainActivity host, View source) {
        AppUtils.launchActivity(host, TodoMainActivity.class);
    }

    private static void openMessageList(MinimalMainActivity host, View source) {
        MessageListActivity.launch(host);
    }

    private static void openNotesList(MinimalMainActivity host, View source) {
        AppUtils.launchActivity(host, NotesListActivity.class);
    }

    private static void openSubscriptions(MinimalMainActivity host, View source) {
        CalendarMainActivity.launchAtIndex(host, 3);
    }

    /**
     * Opens today's schedules for the current moment.
     */
    private static void openTodaySchedules(MinimalMainActivity host, View source) {
        TodaySchedulesActivity.startSimple(host, System.currentTimeMillis(), true);
    }

    private static void openGoals(MinimalMainActivity host, View source) {
        AppUtils.launchActivity(host, GoalMainActivity.class);
    }

    private static void openAimPager(MinimalMainActivity host, View source) {
        AimPagerActivity.start(host);
    }

    /**
     * The calendar, schedule and reminder tiles open the calendar screen at indexes 0, 1 and 2 in
     * turn.
     */
    private static void openCalendarHome(MinimalMainActivity host, View source) {
        CalendarMainActivity.launchAtIndex(host, 0);
    }

    private static void openCalendarSchedules(MinimalMainActivity host, View source) {
        CalendarMainActivity.launchAtIndex(host, 1);
    }

    private static void openCalendarReminders(MinimalMainActivity host, View source) {
        CalendarMainActivity.launchAtIndex(host, 2);
    }

    /**
     * The icon view may be null, in which case only the text is set.
     */
    private void updateDateInfo() {
        // Builds the label from the device's current date and time zone. The calendar icon is the
        // drawable for the current day of the month.
        Calendar calendar = Calendar.getInstance();
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        if (calendarIconImage != null) {
            calendarIconImage.setImageResource(getDayIconResource(dayOfMonth));
        }

        // Twelve entries, indexed by Calendar.MONTH, which starts at 0. January gives index 0 and
        // the first entry, and December gives index 11.
        List<String> chineseMonths = StringsKt.split("一,二,三,四,五,六,七,八,九,十,十一,十二", new String[]{","}, false, 0);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // this seven-character string, which starts at Sunday. For example, Wednesday is 4, giving
        // index 3.
        String weekDay = "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1) + "";
        calendarInfoView.setText(chineseMonths.get(calendar.get(Calendar.MONTH)) + "月 周" + weekDay);
    }

    private void refreshCounts() {
        updateTimestamp();
        refreshTodoCount();
        refreshNoteCount();
    }

    private void refreshNoteCount() {
        Function1 noteCountUpdater = new NoteCountUpdater();
        // Counts on the IO scheduler and hands the Long to NoteCountUpdater on the main thread. A
        // query error goes to ThrowableLogger and leaves the badge as it was.
        Observable.fromCallable(MinimalMainActivity::queryNoteCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> noteCountUpdater.invoke(count), error -> ThrowableLogger.INSTANCE.invoke(error));
    }

    private void refreshTodoCount() {
        Function1 todoCountUpdater = new TodoCountUpdater();
        Observable.fromCallable(MinimalMainActivity::queryTodoCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> todoCountUpdater.invoke(count), error -> StackTraceLogger.INSTANCE.invoke(error));
    }

    /**
     * When logged in, it clears the tint so the loaded photo keeps its own colours, then loads the
     * stored avatar URL. When logged out, it shows the placeholder icon.
     */
    private void refreshUserAvatar() {
        if (UserSession.isLoggedIn()) {
            userAvatarImage.setImageTintList(null);
            AvatarLoader.loadAvatar(this, WMApplication.getInstance().getPrefs().getAvatarUrl(), userAvatarImage);
        } else {
            userAvatarImage.setImageResource(R.drawable.ic_nav_home_user);
        }
    }

    /**
     * Counts the current user's notes that are neither in the trash nor deleted. It runs off the
     * main thread and is called only from refreshNoteCount.
     */
    private static Long queryNoteCount() {
        return WMApplication.getInstance().getDaoSession().getNoteDetailDao().queryBuilder()
                .where(NoteDetailDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(NoteDetailDao.Properties.IsTrash.eq(false))
                .where(NoteDetailDao.Properties.Delete.eq(false))
                .count();
    }

    /**
     * Counts the current user's plans that are not marked deleted. It is called only from
     * refreshTodoCount.
     */
    private static Long queryTodoCount() {
        new ArrayList<>();
        return WMApplication.getInstance().getDaoSession().getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .count();
    }

    /**
     * Ignores a null view. A positive count shows the badge with that number, for example 3 gives
     * "3", while zero or a negative count hides it.
     */
    private void setBadgeCount(TextView view, int count) {
        if (view != null) {
            if (count > 0) {
                TextViewExtKt.show(view);
                view.setText(String.valueOf(count));
            } else {
                TextViewExtKt.hide(view);
            }
        }
    }

    /**
     * Maps each day from 1 to 31 to its own drawable. Calendar.DAY_OF_MONTH from updateDateInfo
     * always falls in this range, and any other value returns 0.
     */
    private int getDayIconResource(int dayOfMonth) {
        switch (dayOfMonth) {
            case 1:
                return R.drawable.lessmode_calendar_onlight_clicked_1;
            case 2:
                return R.drawable.lessmode_calendar_onlight_clicked_2;
            case 3:
                return R.drawable.lessmode_calendar_onlight_clicked_3;
            case 4:
                return R.drawable.lessmode_calendar_onlight_clicked_4;
            case 5:
                return R.drawable.lessmode_calendar_onlight_clicked_5;
            case 6:
                return R.drawable.lessmode_calendar_onlight_clicked_6;
            case 7:
                return R.drawable.lessmode_calendar_onlight_clicked_7;
            case 8:
                return R.drawable.lessmode_calendar_onlight_clicked_8;
            case 9:
                return R.drawable.lessmode_calendar_onlight_clicked_9;
            case 10:
                return R.drawable.lessmode_calendar_onlight_clicked_10;
            case 11:
                return R.drawable.lessmode_calendar_onlight_clicked_11;
            case 12:
                return R.drawable.lessmode_calendar_onlight_clicked_12;
            case 13:
                return R.drawable.lessmode_calendar_onlight_clicked_13;
            case 14:
                return R.drawable.lessmode_calendar_onlight_clicked_14;
            case 15:
                return R.drawable.lessmode_calendar_onlight_clicked_15;
            case 16:
                return R.drawable.lessmode_calendar_onlight_clicked_16;
            case 17:
                return R.drawable.lessmode_calendar_onlight_clicked_17;
            case 18:
                return R.drawable.lessmode_calendar_onlight_clicked_18;
            case 19:
                return R.drawable.lessmode_calendar_onlight_clicked_19;
            case 20:
                return R.drawable.lessmode_calendar_onlight_clicked_20;
            case 21:
                return R.drawable.lessmode_calendar_onlight_clicked_21;
            case 22:
                return R.drawable.lessmode_calendar_onlight_clicked_22;
            case 23:
                return R.drawable.lessmode_calendar_onlight_clicked_23;
            case 24:
                return R.drawable.lessmode_calendar_onlight_clicked_24;
            case 25:
                return R.drawable.lessmode_calendar_onlight_clicked_25;
            case 26:
                return R.drawable.lessmode_calendar_onlight_clicked_26;
            case 27:
                return R.drawable.lessmode_calendar_onlight_clicked_27;
            case 28:
                return R.drawable.lessmode_calendar_onlight_clicked_28;
            case 29:
                return R.drawable.lessmode_calendar_onlight_clicked_29;
            case 30:
                return R.drawable.lessmode_calendar_onlight_clicked_30;
            case 31:
                return R.drawable.lessmode_calendar_onlight_clicked_31;
            default:
                return 0;
        }
    }

    /**
     * Asks the presenter for the day items at the current time; the result comes back through
     * onPlansLoaded.
     */
    private void updateTimestamp() {
        presenter.loadDayItems(System.currentTimeMillis());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceSyncResultEvent(PreferenceSyncEvent event) {
        // Only a successful sync updates the motto. The text is set only when it differs from the
        // view's current text.
        if (event.isSuccess()) {
            TextView motto = shortcutMottoView;
            String sign = AppPreferences.INSTANCE.getPersonalSign();
            if (!Objects.equals(motto.getText(), sign)) {
                motto.setText(sign);
            }
        }
    }

    /**
     * Confirm callback for the motto edit dialog. invoke casts its argument to String and puts it
     * in the shortcut motto view, returning Unit.
     */
    private final class ShortcutMottoTextSetter extends Lambda implements Function1 {
        ShortcutMottoTextSetter() {
            super(1);
        }

        public final void setMottoText(String mottoText) {
            shortcutMottoView.setText(mottoText);
        }

        @Override
        public Object invoke(Object value) {
            setMottoText((String) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Main-thread consumer for queryNoteCount: it narrows the Long to int and passes it to
     * setBadgeCount for the note tile.
     */
    private final class NoteCountUpdater extends Lambda implements Function1 {
        NoteCountUpdater() {
            super(1);
        }

        public final void applyNoteCount(Long count) {
            setBadgeCount(noteCountView, (int) count.longValue());
        }

        @Override
        public Object invoke(Object value) {
            applyNoteCount((Long) value);
            return Unit.INSTANCE;
        }
    }

    private final class TodoCountUpdater extends Lambda implements Function1 {
        TodoCountUpdater() {
            super(1);
        }

        public final void applyTodoCount(Long count) {
            setBadgeCount(todoCountView, (int) count.longValue());
        }

        @Override
        public Object invoke(Object value) {
            applyTodoCount((Long) value);
            return Unit.INSTANCE;
        }
    }
}
