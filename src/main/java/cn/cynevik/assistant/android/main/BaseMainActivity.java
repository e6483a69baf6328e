/*
 * Ties the app's main screen to login state, background sync, socket connections, intent routing
 * and home-screen widgets across the activity lifecycle. onCreate builds three presenters,
 * connects the socket and starts two RxJava polling timers when a user is logged in, and then
 * routes the launch intent. onResume re-checks the version, restarts missing timers and may start
 * a sync, and onFinish tears all of this down. EventBus events drive theme restarts, logout,
 * toasts, badge updates and widget refreshes. Presenter results arrive through the implemented
 * view interfaces, and subclasses draw tabs and badges through the abstract methods.
 */
package cn.cynevik.assistant.android.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.discover.message.activity.MessageDetailNoteShareActivity;
import cn.cynevik.assistant.android.main.widget.WMCalendarAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminder2AppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardSmallAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMToolsAppWidgetProvider;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.fragment.NoteMarkdownPageFragment;
import cn.cynevik.calendar.android.api.gson.MsgGetCountsResult;
import cn.cynevik.calendar.android.api.gson.NoteParseShareLinkResult;
import cn.cynevik.calendar.android.api.gson.SyncCheckForUpdatesResult;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.calendar.service.CalendarWorkerHelper;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.notice.NotificationJobService;
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import com.airbnb.lottie.LottieAnimationView;

import app.state.HideFlag;
import app.state.AlertStyle;
import app.state.StatusCode;
import app.state.LockFlag;
import app.state.PageDeltaHolder;

import app.contacts.MessageCountsView;
import app.contacts.SystemMessagePresenter;

import app.homecard.UpdateVersionDialog;

import app.share.view.VersionCheckView;
import app.share.view.NoteSaveView;
import app.share.view.ShareLinkParseView;
import app.share.view.SharePresenter;
import app.share.view.UpdateCheckView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

import nav.tab.ResetEvent;
import nav.tab.SyncEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.upload.SyncOssUploader;
import app.upload.MsgOssUploader;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import api.callback.UserAccountPresenter;
import api.callback.BooleanCallback;

import app.base2.ApiResult;

import app.base.util.UserSession;

import app.prefs.AppSettings;
import app.prefs2.AppPreferences;

import app.event3.ItemState;
import appearance.LanguageChangeEvent;

import app.model3.MsgUnreadCountChangedEvent;
import app.model3.MessageRefreshEvent;

import app.note.event.NoteDetailChangedEvent;

import event.PlanUpdateEvent;

import app.events2.ValueEvent;

import login.LoginExpiredEvent;
import login.LogoutEvent;
import login.ClearSessionEvent;
import login.RefreshDataEvent;

import app.dialog2.DismissEvent;

import app.chat.api.MessagePushManager;
import app.chat.api.MessageSocketClient;

import app.socket.SocketManager;

import app.sync.SyncManager;

import app.widget.ShortcutRouterKt;

import app.analytics.SoundPlayer;

import app.schedule.model.ThemeColors;

import app.reminder.ReminderNotifier;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;

import app.state2.TaskListener;

import app.subscription.ui.EventDetailFragment;

import event.RefreshEvent;

import io.reactivex.disposables.Disposable;

/**
 * Each presenter is constructed with this activity, and the interfaces implemented here declare
 * the result methods below (update checks, note saves, version checks, message counts and
 * share-link parsing).
 */
public abstract class BaseMainActivity extends BaseActivity implements BooleanCallback, UpdateCheckView, NoteSaveView, VersionCheckView, MessageCountsView, ShareLinkParseView {

    /**
     * Created in onCreate and used for the AIGC fetch and the kicked-out dialog; it is null before
     * onCreate, which is why onFinish checks it.
     */
    private UserAccountPresenter authHelper;
    /**
     * Issues the version check, update check, note save and share-link parse requests whose
     * results come back through the view callbacks in this class.
     */
    private SharePresenter noteHelper;
    /**
     * Loads unread and message counts and deletes system messages; onContactRequestEvent and
     * onMsgUnreadCountRefreshEvent use it without a null check, so they rely on onCreate having
     * run.
     */
    private SystemMessagePresenter messageHelper;
    /**
     * Created in onCreate and read for the sync flag, the last sync time, the stored theme and
     * ignored versions.
     */
    protected AppSettings settings;

    /**
     * Timer for the note update check, which ticks every 60 s; null means not scheduled, and
     * onResume reschedules on that basis.
     */
    Disposable periodicSyncDisposable;
    /**
     * Timer for the pending-data sync check, which ticks every 3 s; it is cleared and rebuilt
     * together with the note timer.
     */
    Disposable loginSyncDisposable;
    Disposable pendingDisposable;
    /**
     * Poll that waits for a shared note to reach the local database; while it is live and not
     * disposed, showNoteLoading refuses to start another.
     */
    Disposable noteLoadingDisposable;
    /**
     * Load of a subscription event detail started from an intent; it is disposed in onFinish so
     * the load cannot outlive the activity.
     */
    private Disposable subDetailDisposable;

    /**
     * Request from the "show_sync" launch extra to run a sync with the progress pop-up once the
     * socket opens; syncWithProgress and logout clear it.
     */
    private boolean showSyncPop;
    /**
     * True from onCreate until the first markResumed, so the first resume after creation syncs
     * even inside the one-minute cool-down, unless a progress sync is pending.
     */
    private boolean pendingSync;
    /**
     * Time of the last version-check result; it starts at 0, so the first onResume always asks,
     * and later resumes ask only after 60 s.
     */
    private long lastCheckTime;
    /**
     * When this is true at the point onCreate reads it, the launch intent is not routed;
     * setIntentHandled is the only writer.
     */
    private boolean intentHandled = false;

    /**
     * The bound pop-up views may be absent from a subclass layout, so every method that touches
     * them checks clSyncPopView first.
     */
    @BindView(R.id.cl_sync_pop)
    View clSyncPopView;
    @BindView(R.id.tv_sync_progress)
    TextView syncPopProgressView;
    @BindView(R.id.iv_sync_loading)
    LottieAnimationView syncLoadingView;

    /**
     * Subclass hook for back navigation; returning true means the press was consumed and nothing
     * else happens.
     */
    protected abstract boolean handleBackPressed();

    @Override
    public void onBackPressed() {
        // A press the subclass does not consume first pops the fragment back stack; if nothing was
        // popped, the task is moved to the background instead of finishing the main screen.
        if (handleBackPressed()) return;
        if (!getSupportFragmentManager().popBackStackImmediate()) moveTaskToBack(true);
    }

    /**
     * Runs the teardown for the activity: it releases the sound player, stops both timers,
     * disconnects both sockets, resets both uploaders, destroys the presenters and cancels the
     * pending loads.
     */
    @Override
    protected void onFinish() {
        SoundPlayer.getInstance().release();
        // Timers are disposed before the sockets disconnect, because each tick calls reconnectNow
        // and would otherwise reopen the socket that the next line closes.
        disposeSyncTasks();
        SocketManager.getInstance().disconnect();
        MessageSocketClient.getInstance().disconnect();
        SyncOssUploader.getInstance().reset();
        MsgOssUploader.getInstance().reset();
        if (authHelper != null) authHelper.onDestroy();
        if (noteHelper != null) noteHelper.onDestroy();
        if (messageHelper != null) messageHelper.onDestroy();
        dismissNoteLoading();
        if (subDetailDisposable != null) {
            subDetailDisposable.dispose();
            subDetailDisposable = null;
        }
        // Unregistering last means no event handler can run against the presenters destroyed
        // above.
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first resume after this creation as due for a sync; see shouldSyncOnResume.
        pendingSync = true;
        settings = new AppSettings(this);
        AppUtils.setTransparentStatusBar(this);
        initViews();
        NotificationJobService.scheduleJob(this);
        SoundPlayer.getInstance().prepare();
        // themeMode comes from BaseActivity, and it is compared again in onThemeChangeEvent and
        // onResume.
        ThemeColors.applyColorScheme(themeMode);
        ReminderNotifier.createChannels(this);
        // Workers of types 3 and 5 are enqueued only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            CalendarWorkerHelper.enqueueByType(this, 3, UserSession.getUserIdInt());
            CalendarWorkerHelper.enqueueByType(this, 5, UserSession.getUserIdInt());
        }
        // The presenters must exist before the login block, because fetchAigcActive and the timer
        // callbacks scheduled there call into them.
        authHelper = new UserAccountPresenter(this);
        noteHelper = new SharePresenter(this);
        messageHelper = new SystemMessagePresenter(this);
        if (UserSession.isLoggedIn()) {
            SocketManager.getInstance().reconnect(true);
            scheduleSyncs();
            authHelper.fetchAigcActive();
        }
        // After reading the flag, the code writes false back into the same intent, so
        // restartActivity, which reuses getIntent, does not show the pop-up a second time.
        if (getIntent().hasExtra("show_sync")) {
            showSyncPop = getIntent().getBooleanExtra("show_sync", false);
            getIntent().putExtra("show_sync", false);
        }
        // Routing only on a fresh start stops a configuration recreate from opening the same
        // detail screen again.
        if (savedInstanceState == null && !intentHandled) {
            handleIntent(getIntent());
        }
        refreshAppWidgets();
        // Registration comes after all setup, so no event reaches a handler before the presenters
        // and settings exist.
        EventBusHelper.registerSafely(this);
    }

    /**
     * Counts overdue, unread collect-box plans on an io thread and passes the count to
     * applyPlanCount on the main thread; now is captured once, so the cutoff is the moment of the
     * call.
     */
    protected void refreshPlanNotify() {
        final long now = System.currentTimeMillis();
        io.reactivex.Observable.fromCallable(() -> countCollectPlans(now))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(count -> applyPlanCount(count), Throwable::printStackTrace);
    }

    protected abstract void initViews();

    /**
     * Empty default, called when a theme event differs only in its hidden flag; the argument is
     * the stored home tab setting.
     */
    protected void applyTheme(HomeTabConfig tabConfig) {
    }

    /**
     * checkSharedNotes always passes 0 as the count and uses only the dot flag.
     */
    protected abstract void updateNoteBadge(int count, boolean showDot);

    /**
     * Empty default that widget and shortcut routing call to open the calendar or schedule tab.
     */
    protected void openTab(HomeTab tab, boolean openClass, boolean keepNote) {
    }

    protected abstract void updateUnreadBadge(int counts);

    protected abstract void updateTodoBadge(int count, boolean hasOverdue);

    /**
     * A progress sync counts as pending when the launch intent asked for the pop-up or settings
     * carry the sync flag.
     */
    private boolean isSyncPending() {
        return showSyncPop || settings.isSyncFlagSet();
    }

    /**
     * The three checks are independent and can all apply to one event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketConnectEvent(StatusCode event) {
        // A cancelled connection in the background drops both timers; onResume sees the null
        // disposable and schedules them again.
        if (event.isCancelled() && !WMApplication.getInstance().isInForeground()) {
            disposeSyncTasks();
        }
        // Any state other than opened or closed hides the pop-up after one second.
        if (!(event.isOpened() || event.isClosed())) {
            hideSyncPopDelayed();
        }
        // Opening the socket starts the progress sync that was requested at launch or by the
        // stored flag.
        if (event.isOpened() && isSyncPending()) {
            syncWithProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketReconnectEvent(ResetEvent event) {
        // Background reconnects are skipped, which leaves reconnection to onResume.
        if (WMApplication.getInstance().isInForeground()) {
            SocketManager.getInstance().reconnectNow();
        }
    }

    private void hideSyncPop() {
        if (clSyncPopView != null) {
            syncLoadingView.cancelAnimation();
            clSyncPopView.setVisibility(View.GONE);
            syncLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The one-second delay keeps the pop-up on screen long enough to show the last progress text;
     * the post is tied to the view, so nothing happens without it.
     */
    private void hideSyncPopDelayed() {
        if (clSyncPopView != null) {
            clSyncPopView.postDelayed(this::hideSyncPop, 1000);
        }
    }

    /**
     * Nulling after dispose lets onResume and scheduleNoteSync treat the timer as unscheduled.
     */
    private void disposeNoteSync() {
        if (periodicSyncDisposable != null) {
            periodicSyncDisposable.dispose();
            periodicSyncDisposable = null;
        }
    }

    private void disposeLoginSync() {
        if (loginSyncDisposable != null) {
            loginSyncDisposable.dispose();
            loginSyncDisposable = null;
        }
    }

    private void disposeSyncTasks() {
        disposeNoteSync();
        disposeLoginSync();
    }

    private void disposePending() {
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
            pendingDisposable = null;
        }
    }

    /**
     * Starts a fresh main activity and then finishes this one, so both the layout and the theme
     * resources are rebuilt.
     */
    private void relaunchMain() {
        AppUtils.launchMainActivity(this, null);
        finish();
    }

    /**
     * Matches only when theme code and dark mode equal the current values and the event is not
     * hidden.
     */
    private boolean isSameTheme(ItemState event) {
        return themeMode == event.getCode() && darkMode == event.isEnabled() && !event.isHidden();
    }

    /**
     * Checks run from the broadest change down: a dark-mode change relaunches, a theme code change
     * recreates, and a change only to hidden re-applies the tab config. For example, with
     * themeMode 2 and darkMode false, the event (2, false, hidden) skips the first three branches
     * and calls applyTheme.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChangeEvent(ItemState event) {
        if (isSameTheme(event)) return;
        if (darkMode != event.isEnabled()) {
            relaunchMain();
            return;
        }
        if (themeMode != event.getCode()) {
            recreateActivity();
            return;
        }
        if (event.isHidden()) {
            applyTheme(AppPreferences.INSTANCE.getHomeTabSetting());
        }
    }

    /**
     * From API 28 (P) up, the screen restarts through finish and startActivity with no animation;
     * older versions use the platform recreate.
     */
    protected void recreateActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            restartActivity();
        } else {
            recreate();
        }
    }

    /**
     * Reuses the current intent, so its extras survive. The new instance gets a null
     * savedInstanceState, which means onCreate routes this same intent again and re-enqueues the
     * startup workers.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        // Transitions are overridden both before finish and after it, so neither the exit nor the
        // entry animates.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Every provider redraws through refreshAll except the tools widget, which is updated by its
     * own broadcast.
     */
    private void refreshAppWidgets() {
        WMTodoAppWidgetProvider.refreshAll();
        WMNoteAppWidgetProvider.refreshAll();
        WMCalendarAppWidgetProvider.refreshAll();
        WMCalendarSchAppWidgetProvider.refreshAll();
        WMCalendarTodayAppWidgetProvider.refreshAll();
        WMReminder2AppWidgetProvider.refreshAll();
        WMReminderCardAppWidgetProvider.refreshAll();
        WMReminderCardSmallAppWidgetProvider.refreshAll();
        WMTodoGrade4AppWidgetProvider.refreshAll();
        WMToolsAppWidgetProvider.sendUpdateBroadcast();
        WMGoalAppWidgetProvider.refreshAll();
        WMGoalListAppWidgetProvider.refreshAll();
    }

    /**
     * The event is acted on only while an app user id exists, so a late expiry after logout shows
     * no dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginExpiredEvent(LoginExpiredEvent event) {
        if (!TextUtils.isEmpty(UserSession.getAppUserId())) {
            disposeSyncTasks();
            SocketManager.getInstance().disconnect();
            MessageSocketClient.getInstance().disconnect();
            SyncOssUploader.getInstance().reset();
            authHelper.showKickedDialog(true, getString(R.string.login_auth_expired_message));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // The pop-up request is cleared so a later socket open does not start a progress sync with
        // no user.
        showSyncPop = false;
        disposeSyncTasks();
        SocketManager.getInstance().disconnect();
        MessageSocketClient.getInstance().disconnect();
        SyncOssUploader.getInstance().reset();
        // Widgets are refreshed so they redraw after the session ends.
        refreshAppWidgets();
    }

    /**
     * Shows a loading overlay and polls the local database until a shared note arrives. The first
     * poll comes 1 s after the start and then every 2 s; ticks are delivered on the main thread,
     * so each lookup in openSharedNote runs there.
     */
    private void showNoteLoading(final String shareId) {
        // Returns early while a poll is running, so repeated parse results do not stack timers.
        if (noteLoadingDisposable != null && !noteLoadingDisposable.isDisposed()) {
            return;
        }
        FrameLayout frameLayout = findViewById(R.id.resize_root_layout);
        // The overlay is inflated only when the root layout has no view with the loading id, and
        // its close button stops the poll.
        if (frameLayout != null && frameLayout.findViewById(R.id.note_loading_layout) == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.sync_note_loading_layout, null);
            View viewById = view.findViewById(R.id.close);
            viewById.setOnClickListener(this::onLoadingCloseClick);
            frameLayout.addView(view);
        }
        // Tells SyncManager a note is awaited before polling starts.
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
        noteLoadingDisposable = io.reactivex.Observable.interval(1L, 2L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> openSharedNote(shareId, aLong), Throwable::printStackTrace);
    }

    private void showSyncPopProgress() {
        if (clSyncPopView != null) {
            // The text is reset to 0% so a reused pop-up does not show the previous run's value.
            syncPopProgressView.setText("同步数据中…0%");
            clSyncPopView.setVisibility(View.VISIBLE);
            syncLoadingView.setVisibility(View.VISIBLE);
            syncLoadingView.playAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncErrorToastEvent(AlertStyle event) {
        // Toasts are shown only in the foreground. A danger style gives an error toast, a success
        // style gives a success toast, and anything else gives a plain toast.
        if (WMApplication.getInstance().isInForeground()) {
            if (event.isDanger()) {
                ToastUtils.showErrorToast(this, event.getText());
            } else if (event.isSuccess()) {
                ToastUtils.showSuccessToast(this, event.getText());
            } else {
                ToastUtils.showToast(this, event.getText());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncByUserEvent(SyncEvent event) {
        if (UserSession.isLoggedIn()) {
            if (SocketManager.getInstance().isOpen()) {
                startUserSync();
            } else {
                ToastUtils.showErrorToast(this, "网络异常");
                SocketManager.getInstance().reconnectNow();
            }
        } else {
            ToastUtils.showToast(this, "请先登录...");
        }
    }

    /**
     * Finds the newest page by UpdatedOn that is neither trashed nor deleted for this user and
     * share id; limit(1) keeps unique() to a single row even when duplicates exist. The tick
     * counter is ignored.
     */
    private void openSharedNote(final String shareId, Long aLong) throws Exception {
        Page note = WMApplication.getInstance().getDaoSession()
                .getPageDao()
                .queryBuilder()
                .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(PageDao.Properties.ShareId.eq(shareId))
                .where(PageDao.Properties.Trash.eq(false))
                .where(PageDao.Properties.Deleted.eq(false))
                .orderDesc(PageDao.Properties.UpdatedOn)
                .limit(1)
                .unique();
        // On a miss, the poll keeps running and the next tick retries; on a hit, the note opens
        // and the poll and overlay are removed.
        if (note != null) {
            NoteMarkdownPageActivity.openNoteForPage(this, note, "笔记");
            dismissNoteLoading();
        }
    }

    private void onLoadingCloseClick(View ignored) {
        dismissNoteLoading();
    }

    /**
     * Works when no poll or overlay exists, which lets onFinish and the close button call it
     * without checks.
     */
    private void dismissNoteLoading() {
        if (noteLoadingDisposable != null) {
            noteLoadingDisposable.dispose();
            noteLoadingDisposable = null;
        }
        FrameLayout frameLayout = findViewById(R.id.resize_root_layout);
        if (frameLayout != null) {
            View view = frameLayout.findViewById(R.id.note_loading_layout);
            if (view != null) {
                frameLayout.removeView(view);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEntitySyncResultEvent(LockFlag event) {
        // Only a true value rechecks the shared-note badge.
        if (event.getValue()) {
            checkSharedNotes();
        }
    }

    /**
     * Computes the shared-note flag on an io thread and shows it as the note badge dot on the main
     * thread.
     */
    private void checkSharedNotes() {
        io.reactivex.Observable.fromCallable(() -> countSharedNotes())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(show -> updateNoteBadge(0, show), Throwable::printStackTrace);
    }

    /**
     * Tab indexes used here are 0, 1 and 3, plus any index a shortcut carries.
     */
    protected abstract void switchTab(int index, boolean animate);

    /**
     * Import callback. On success it posts RefreshDataEvent, which refreshes widgets through
     * onRefreshDataEvent, and setAutoSync(false, true) then requests a note save with false.
     */
    @Override
    public void onResult(boolean v) {
        if (!v) {
            ToastUtils.showErrorToast(this, "导入数据失败");
        } else {
            ToastUtils.showSuccessToast(this, "导入成功");
            RefreshDataEvent.post();
            setAutoSync(false, true);
        }
    }

    /**
     * Acts only on widget taps. With no source extra, it switches to tab 0 and opens the item
     * named by item_type and item_id; with a source, it switches tabs per source and then hands
     * the intent to the shortcut router.
     */
    private void handleWidgetIntent(Intent intent) {
        String action = intent.getStringExtra("wm_action");
        if (!"cn.cynevik.action.WMAPPWIDGET".equals(action)) return;
        String where = intent.getStringExtra("wm_from");
        if (TextUtils.isEmpty(where)) {
            switchTab(0, false);
            int type = intent.getIntExtra("item_type", 0);
            long id = intent.getLongExtra("item_id", 0L);
            // Types 1 to 4 open plan, schedule, subscription event and reminder details; any other
            // type only switches to tab 0.
            if (type == 1) {
                PlanDetailActivity2.start(this, id);
            } else if (type == 2) {
                ScheduleDetailActivity.launchForEntity(this,
                        WMApplication.getInstance().getDaoSession().getScheduleEntityDao().load(id));
            } else if (type == 3) {
                // A subscription event opens only when both the event row and its parent item,
                // matched on user id and item id, are found.
                SubscriptItemEventEntity eventEntity = WMApplication.getInstance().getDaoSession()
                        .getSubscriptItemEventEntityDao().load(id);
                if (eventEntity != null) {
                    SubscriptItemEntity entity = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao()
                            .queryBuilder().where(SubscriptItemEntityDao.Properties.User_id.eq(eventEntity.getUser_id()))
                            .where(SubscriptItemEntityDao.Properties.ItemId.eq(eventEntity.getItemId()))
                            .limit(1).unique();
                    if (entity != null) {
                        EventDetailFragment.show(eventEntity, entity, getSupportFragmentManager());
                    }
                }
            } else if (type == 4) {
                ReminderDetailActivity.start(this, id);
            }
            return;
        }
        // The router call below runs for every non-empty source, including ones no case matches.
        // For example, "from_note" switches to tab 3 with animation and is then routed.
        switch (where) {
            case "from_todo":
                switchTab(1, true);
                break;
            case "from_calendar":
                openTab(HomeTab.CALENDAR, true, false);
                break;
            case "from_calendar_sch":
                openTab(HomeTab.SCHEDULE, true, false);
                break;
            case "from_calendar_today":
                switchTab(0, false);
                break;
            case "from_note":
                switchTab(3, true);
                break;
        }
        ShortcutRouterKt.route(this, intent);
    }

    /**
     * Requires a positive sub_event_id. A positive server id takes precedence over a local id, and
     * when neither is positive, nothing loads.
     */
    private void handleSubDetailIntent(Intent intent) {
        String action = intent.getStringExtra("wm_action");
        if (!"show_sub_detail".equals(action)) return;
        long serverId = intent.getLongExtra("server_id", 0);
        long id = intent.getLongExtra("id", 0);
        int subEventId = intent.getIntExtra("sub_event_id", 0);
        if (subEventId <= 0) return;
        if (serverId > 0) {
            subDetailDisposable = EventDetailFragment.loadAndShowByServerId(serverId, subEventId, getSupportFragmentManager());
        } else if (id > 0) {
            subDetailDisposable = EventDetailFragment.loadAndShow(id, subEventId, getSupportFragmentManager());
        }
    }

    /**
     * Handles app-scheme links and message pushes. A notes link switches to tab 3 and then needs
     * exactly two path segments, for example "share/abc", which gives type "share" and id "abc".
     */
    private void handleSchemeIntent(Intent intent) {
        String where = intent.getStringExtra("wm_action");
        if ("cn.cynevik.action.WMSCHEME".equals(where)) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            String host = data.getHost();
            if ("notes".equals(host)) {
                switchTab(3, false);
                List<String> segments = data.getPathSegments();
                if (segments == null || segments.size() != 2) {
                    return;
                }
                String type = segments.get(0);
                String id = segments.get(1);
                if ("share".equals(type)) {
                    Page page = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder()
                            .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                            .where(PageDao.Properties.ShareId.eq(id))
                            .where(PageDao.Properties.Trash.eq(false))
                            .where(PageDao.Properties.Deleted.eq(false))
                            .orderDesc(PageDao.Properties.UpdatedOn)
                            .limit(1)
                            .unique();
                    // A local copy opens at once; otherwise the server parses the link, and the
                    // answer comes back in onParseLinkResult.
                    if (page != null) {
                        NoteMarkdownPageActivity.openNoteForPage(this, page, "笔记");
                    } else {
                        noteHelper.requestParseShareLink(UserSession.getUserIdInt(), id);
                    }
                }
            }
        } else if ("cn.cynevik.action.MESSAGE_PUSH".equals(where)) {
            MessageListActivity.launch(this);
        }
    }

    private void handleShortcutIntent(Intent intent) {
        String where = intent.getStringExtra("wm_action");
        if (!"cn.cynevik.action.WMSHORTCUT".equals(where)) return;
        int index = intent.getIntExtra("index", 0);
        // Shortcut index 28 is handled separately and opens the calendar tab; other values are
        // used directly as tab indexes.
        if (index == 28) {
            openTab(HomeTab.CALENDAR, true, false);
        } else {
            switchTab(index, true);
        }
    }

    /**
     * Each handler returns early unless wm_action matches its own value, and the four values
     * differ, so at most one handler acts on any intent.
     */
    protected void handleIntent(Intent intent) {
        handleShortcutIntent(intent);
        handleWidgetIntent(intent);
        handleSchemeIntent(intent);
        handleSubDetailIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent is not replaced here, so restartActivity later reuses the original launch
        // intent rather than this one.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onSaveSuccess(ApiResult result) {
        // On success the session is cleared and the socket stopped before the progress sync is
        // started; on failure the server message is shown.
        if (result.isOk()) {
            ClearSessionEvent.post();
            SocketManager.getInstance().stop();
            syncWithProgress();
        } else {
            ToastUtils.showErrorToast(this, result.getErrmsg());
        }
    }

    @Override
    public void onSaveError(Throwable e) {
        ToastUtils.showErrorToast(this, e.getMessage());
    }

    @Override
    public void onCountsLoaded(MsgGetCountsResult data) {
        // Per-type counts go to MessagePushManager, and the total goes to the unread badge; a
        // result that is not OK is ignored.
        if (data.isOk()) {
            MessagePushManager.getInstance().applyCounts(data.getData());
            updateUnreadBadge(data.getTotalCount());
        }
    }

    @Override
    public void onFailure(Throwable e) {
        ToastUtils.showErrorToast(this, "导入数据失败");
    }

    @Override
    public void onParseLinkResult(NoteParseShareLinkResult rs, String shareId) {
        // Owners and shares with status 1 wait for the note to sync locally. Status 0 opens the
        // share message and deletes that system message; any other status does nothing.
        if (!rs.isOk()) {
            ToastUtils.showErrorToast(this, rs.getErrmsg());
            return;
        }
        NoteParseShareLinkResult.DataBean data = rs.getData();
        if (data == null) return;
        if (data.getIs_owner() == 1 || data.getStatusX() == 1) {
            showNoteLoading(shareId);
        } else if (data.getStatusX() == 0) {
            MessageDetailNoteShareActivity.startWithExt(this, data.transMsgBean(), true);
            final List<Long> mis = new ArrayList<>();
            mis.add(data.getMsg_id());
            messageHelper.deleteSystemMessages(String.valueOf(data.getUser_id()), mis);
        }
    }

    @Override
    public void onParseLinkError(Throwable e) {
        ToastUtils.showErrorToast(this, e.getMessage());
    }

    // check sync cool down time;
    private boolean shouldSyncOnResume(long now) {
        // For example, with a last sync at 1,000,000 ms and now at 1,061,000 ms, the gap of 61,000
        // is over 60,000, so a logged-in user syncs even after the first resume.
        return UserSession.isLoggedIn()
                && ((!isSyncPending() && pendingSync) || (now - settings.getLastSyncTime()) > 60000L);
    }

    /**
     * The flag and the time are recorded before starting, so another resume within a minute does
     * not start a second sync; a null listener means no pop-up is shown.
     */
    private void markResumed() {
        pendingSync = false;
        settings.setLastSyncTime(System.currentTimeMillis());
        SyncManager.getInstance().start(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, unlike the MAIN
     * handlers.
     */
    @Subscribe
    public void onContactRequestEvent(DismissEvent event) {
        messageHelper.loadUnreadCount(UserSession.getUserIdString());
    }

    @Override
    public void onCheckUpdatesResult(SyncCheckForUpdatesResult data) {
        // The result is passed to SyncManager unchanged.
        SyncManager.getInstance().checkForUpdates(data);
    }

    @Override
    public void onCheckUpdatesError(Throwable e) {

    }

    @Override
    public void onCheckVersionResult(SyncCheckVersionResult data) {
        // Only a result updates the time, so after an error the next resume asks again.
        lastCheckTime = System.currentTimeMillis();
        if (data.hasNewVersion()) {
            // A forced upgrade shows the dialog even when the user ignored that version.
            if (data.isForcedUpgrade() || !settings.isVersionIgnored(data.getData().getLatest_version())) {
                UpdateVersionDialog.show(getSupportFragmentManager(), data.getData());
            }
        }
    }

    @Override
    public void onCheckVersionError(Throwable e) {

    }

    public void onError(Throwable e) {

    }

    public void setIntentHandled(boolean intentHandled) {
        this.intentHandled = intentHandled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version is checked at most once a minute, counted from the last result.
        if (noteHelper != null && (System.currentTimeMillis() - lastCheckTime) > 60000L) {
            noteHelper.requestCheckVersion();
        }
        // A failed socket rebuilds both timers from scratch.
        if (SocketManager.getInstance().isFailed() && UserSession.isLoggedIn()) {
            disposeSyncTasks();
            scheduleSyncs();
        }
        // Timers dropped while in the background (see onWebSocketConnectEvent) are scheduled again
        // here.
        if (periodicSyncDisposable == null && UserSession.isLoggedIn()) {
            scheduleSyncs();
        }
        if (UserSession.isLoggedIn()) {
            MessageSocketClient.getInstance().reconnectIfNeeded();
            if (messageHelper != null) messageHelper.loadUnreadCount(UserSession.getUserIdString());
            checkSharedNotes();
            refreshPlanNotify();
        }
        // A stored theme that differs from the running one is posted as an event, which
        // onThemeChangeEvent turns into a relaunch or a recreate.
        if (settings.hasThemeSetting()) {
            int code = settings.getThemeMode();
            boolean enabled = settings.isDarkMode();
            if (code != themeMode || enabled != darkMode) {
                EventBusHelper.postEvent(new ItemState(code, enabled));
            }
        }
        SocketManager.getInstance().reconnect(true);
        long now = System.currentTimeMillis();
        if (shouldSyncOnResume(now)) {
            markResumed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Worker type 4 is enqueued for the current user each time the screen stops.
        CalendarWorkerHelper.enqueueByType(this, 4, UserSession.getUserIdInt());
        disposePending();
    }

    private void scheduleNoteSync() {
        // Returns without change while a live timer exists, so repeated calls keep a single timer.
        if (periodicSyncDisposable != null && !periodicSyncDisposable.isDisposed()) {
            return;
        }
        // The first tick comes after 6 s and then every 60 s, delivered on the main thread.
        periodicSyncDisposable = io.reactivex.Observable.interval(6L, 60L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::runNoteSyncCheck, Throwable::printStackTrace);
    }

    private void scheduleLoginSync() {
        if (loginSyncDisposable != null && !loginSyncDisposable.isDisposed()) {
            return;
        }
        // The first tick comes after 2 s and then every 3 s, delivered on the main thread.
        loginSyncDisposable = io.reactivex.Observable.interval(2L, 3L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(BaseMainActivity::runSyncCheck, Throwable::printStackTrace);
    }

    private void scheduleSyncs() {
        scheduleNoteSync();
        scheduleLoginSync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanUpdateEvent(PlanUpdateEvent event) {
        refreshPlanNotify();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageDeltaCombineEvent(PageDeltaHolder event) {
        int currentPageId = NoteMarkdownPageFragment.currentPageId;
        event.getDelta().getPageId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnreadCountRefreshEvent(MessageRefreshEvent event) {
        messageHelper.loadMessageCount(UserSession.getUserIdString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        updateUnreadBadge(event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionSyncResultEvent(HideFlag event) {
        // Only a true value enqueues worker type 3 again.
        if (event.getValue()) {
            CalendarWorkerHelper.enqueueByType(this, 3, UserSession.getUserIdInt());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreBakEvent(RefreshEvent event) {
        // Restarts with the same intent so the restored data is loaded into a fresh instance.
        restartActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEvent(RefreshDataEvent event) {
        refreshAppWidgets();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteDetailChangedEvent(NoteDetailChangedEvent event) {
        checkSharedNotes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(ValueEvent event) {
        WMApplication application = WMApplication.getInstance();
        // Each index redraws a fixed set of widgets, and index 4 also refreshes the plan badge;
        // indexes not listed do nothing.
        switch (event.getIndex()) {
            case 4:
                refreshPlanNotify();
                WMTodoAppWidgetProvider.refresh(application);
                WMCalendarTodayAppWidgetProvider.refresh(application);
                WMTodoGrade4AppWidgetProvider.refreshAll();
                break;
            case 5:
                WMCalendarTodayAppWidgetProvider.refresh(application);
                WMGoalAppWidgetProvider.refreshAll();
                WMGoalListAppWidgetProvider.refresh(application);
                break;
            case 6:
                WMNoteAppWidgetProvider.refresh(application);
                break;
            case 2:
                WMReminder2AppWidgetProvider.refreshAll();
                WMReminderCardAppWidgetProvider.refreshAll();
                WMReminderCardSmallAppWidgetProvider.refreshAll();
                WMCalendarTodayAppWidgetProvider.refresh(application);
                break;
            case 3:
                WMCalendarTodayAppWidgetProvider.refresh(application);
                break;
            case 1:
                WMCalendarSchAppWidgetProvider.refreshAll();
                WMCalendarTodayAppWidgetProvider.refresh(application);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChangeEvent(LanguageChangeEvent ignored) {
        // A restart reloads strings in the new language.
        restartActivity();
    }

    /**
     * Manual sync with the progress pop-up. Listener callbacks are moved onto the UI thread with
     * runOnUiThread before touching views.
     */
    public void startUserSync() {
        TaskListener listener = new TaskListener() {

            @Override
            public void onStart() {
                // The timers are stopped while this sync runs, so their ticks cannot start another
                // one; onSyncDone and onSyncFailed schedule them again.
                disposeSyncTasks();
                runOnUiThread(this::showProgress);
            }

            private void showProgress() {
                showSyncPopProgress();
            }

            @Override
            public void onProgress(int value) {
                runOnUiThread(() -> updateProgressText(value));
            }

            private void updateProgressText(int value) {
                String text = "同步数据中…" + value + "%";
                if (syncPopProgressView != null) {
                    syncPopProgressView.setText(text);
                }
            }

            @Override
            public void onComplete() {
                runOnUiThread(this::onSyncDone);
            }

            @Override
            public void onError(String errmsg) {
                runOnUiThread(() -> onSyncFailed(errmsg));
            }

            private void onSyncFailed(String errmsg) {
                hideSyncPopDelayed();
                scheduleSyncs();
                ToastUtils.showErrorToast(BaseMainActivity.this, errmsg);
            }

            private void onSyncDone() {
                hideSyncPopDelayed();
                scheduleSyncs();
            }
        };
        SyncManager.getInstance().start(listener);
    }

    /**
     * Syncs while showing the progress pop-up.
     */
    private void syncWithProgress() {
        // With the socket closed this returns and leaves showSyncPop set, so a later opened event
        // retries.
        if (!SocketManager.getInstance().isOpen()) return;
        // The request is cleared before starting, so further opened events do not start a second
        // sync.
        showSyncPop = false;
        TaskListener listener = new TaskListener() {
            @Override
            public void onProgress(int value) {
                runOnUiThread(() -> updateProgressText(value));
            }

            private void updateProgressText(int value) {
                String text = "同步数据中…" + value + "%";
                if (syncPopProgressView != null) {
                    syncPopProgressView.setText(text);
                }
            }

            @Override
            public void onComplete() {
                runOnUiThread(this::onSyncDone);
            }

            @Override
            public void onError(String errmsg) {
                runOnUiThread(() -> onSyncFailed(errmsg));
            }

            @Override
            public void onStart() {
                runOnUiThread(this::showProgress);
            }

            private void showProgress() {
                showSyncPopProgress();
            }

            private void onSyncFailed(String errmsg) {
                hideSyncPopDelayed();
                scheduleSyncs();
                ToastUtils.showErrorToast(BaseMainActivity.this, errmsg);
            }

            private void onSyncDone() {
                hideSyncPopDelayed();
                scheduleSyncs();
            }
        };
        SyncManager.getInstance().start(listener);
    }

    public void setAutoSync(boolean force, boolean sync) {
        // Only the sync argument is used, and it is inverted into the save request.
        noteHelper.requestSaveNote(!sync);
    }

    /**
     * Returns true when any non-deleted, non-trashed shared note of the user has Share_updated
     * equal to 1.
     */
    private static Boolean countSharedNotes() throws Exception {
        long countVal = WMApplication.getInstance().getDaoSession()
                .getNoteDetailDao()
                .queryBuilder()
                .where(NoteDetailDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(NoteDetailDao.Properties.Delete.eq(false))
                .where(NoteDetailDao.Properties.IsTrash.eq(false))
                .where(NoteDetailDao.Properties.Is_shared.eq(true))
                .where(NoteDetailDao.Properties.Share_updated.eq(1))
                .count();
        return countVal > 0L;
    }

    /**
     * Counts the user's collect-box plans that are not deleted and not done, have notification on
     * with a time before now, and are unread.
     */
    private static Long countCollectPlans(long now) throws Exception {
        final PlanEntityDao dao = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        return dao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Notify.eq(1))
                .where(PlanEntityDao.Properties.NotifyTime.lt(now))
                .where(PlanEntityDao.Properties.IsRead.eq(false))
                .where(PlanEntityDao.Properties.CategoryId.eq(PlanCateIds.ID_COLLECT_BOX))
                .count();
    }

    /**
     * Tick for the pending-data timer. It skips when logged out, in the background or offline;
     * otherwise it reloads the uploader config, reconnects, and syncs pending data once the socket
     * is open.
     */
    private static void runSyncCheck(Long aLong) throws Exception {
        if (!UserSession.isLoggedIn()) return;
        if (!WMApplication.getInstance().isInForeground()) return;
        if (!NetworkUtils.isNetworkConnected(WMApplication.getInstance().getApplicationContext())) return;
        SyncOssUploader.getInstance().loadConfig();
        SocketManager.getInstance().reconnectNow();
        if (SocketManager.getInstance().isOpen()) {
            SyncManager.getInstance().syncPending();
        }
    }

    /**
     * Tick for the note timer, with the same guards as runSyncCheck; it is an instance method
     * because it asks noteHelper for an update check.
     */
    private void runNoteSyncCheck(Long aLong) throws Exception {
        if (!UserSession.isLoggedIn()) return;
        if (!WMApplication.getInstance().isInForeground()) return;
        if (!NetworkUtils.isNetworkConnected(WMApplication.getInstance().getApplicationContext())) return;
        SyncOssUploader.getInstance().loadConfig();
        SocketManager.getInstance().reconnectNow();
        if (SocketManager.getInstance().isOpen()) {
            noteHelper.requestCheckUpdates();
        }
    }

    private void applyPlanCount(Long count) throws Exception {
        // The count is converted through its string form, so a value above Integer.MAX_VALUE makes
        // parseInt throw, and the error handler in refreshPlanNotify prints it.
        updateTodoBadge(Integer.parseInt(String.valueOf(count)), false);
    }

}
