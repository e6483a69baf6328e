/*
 * Runs the home screen: a bottom TabView paired with a TabPageContainer of tab pages, a left
 * drawer, a floating add-note button, and two popups, one for the first tab and one for More. Tab
 * requests come from the launching intent, event-bus events and base-class hooks, and all of them
 * go through navigateToTab. navigateToTab tries four things in turn: the visible bar, pages
 * reachable through the More popup, the swap of the first bar slot for a first or sidebar tab, and
 * finally a separate activity. HomeTabViewModel holds the tab configuration, the tab swapped into
 * the first slot, the selected index and the badge counts, so onCreate obtains it before any tab
 * view is built. Voice and camera features run through five PermissionHelper instances fed by
 * onRequestPermissionsResult, and every RxJava subscription is collected in one
 * CompositeDisposable that onFinish disposes.
 */
package cn.cynevik.assistant.android.main;

import scan.ScanLauncher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.notes.ui.VoiceShortFragment;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.discover.aim.activity.AimPagerActivity;
import cn.cynevik.assistant.android.goals.activity.GoalMainActivity;
import cn.cynevik.assistant.android.main.tab.manager.HomeTabManagerActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceAddActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.worker.NoteBackupWorker;
import cn.cynevik.assistant.android.widget.TabPageContainer;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.api.gson.AIGCQuota;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.sync.CalendarDataSynchronizer;
import cn.cynevik.calendar.android.calendar.activity.CalendarActivity;
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.reminder.activity.ReminderActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionPagerActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.activity.BooleanEvent;
import app.activity.IntEvent;

import app.addpanel.AddItemDialog;

import app.drawer.DrawerContract;
import app.drawer.DrawerController;
import app.drawer.FragmentHost;

import app.ai.dialog.AiQuotaDialogFragment;

import nav.tab.HomeTabEvent;
import nav.tab.ReloadEvent;
import nav.tab.SelectTabEvent;
import nav.tab.ShowPersonalCenterEvent;
import nav.tab.StartQRCodeScannerEvent;
import nav.tab.PositionEvent;
import nav.tab.UpdateUserInfoEvent;
import nav.tab.VoiceCreateScheduleEvent;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import app.home.morepopup.AddNoteMenuFragment;
import app.home.morepopup.MoreMenuFragment;
import app.home.morepopup.TodayPopupFragment;

import plan.ui.PlanFragment;

import app.calendar.drawer.CalendarFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.home2.HomeTabFragmentFactory;

import app.prefs.AppSettings;
import app.tab.TabIndicatorAdapter;
import app.tab.MainTabIndicatorAdapter;

import app.progress.ProgressListener;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.NetworkUtils;
import app.util.PermissionHelper;
import app.util.PermissionUtils;
import app.util.ToastUtils;

import app.home.sidebar.TabMappingKt;
import app.home.sidebar.ViewRetryPoster;

import time.TimeHolder;

import app.viewmodel2.CountViewModel;
import app.viewmodel2.HomeTabViewModel;

import app.file.util.ViewHeightUtil;

import api.callback.AigcQuotaCallback;
import api.callback.UserAccountPresenter;

import todo.voice.VoiceScheduleFragment;
import todo.voice.VoiceTodoFragment;

import app.dialog.limit.UpgradeTipFragment;

import io.reactivex.Observable;

import org.greenrobot.eventbus.Subscribe;

import personal.PersonalCenterDialogFragment;

import app.permission.StorageQuotaChecker;

import app.model3.MsgUnreadCountChangedEvent;
import app.model3.Slot;

import app.prefs2.AppPreferences;

import app.base.util.UserSession;

import scanlogin.ScanLoginHandler;

import app.language.ThemeAttrs;

/**
 * Implements the callback interfaces through which pages, the drawer controller, permission
 * helpers and the AI quota loader report back to the home screen.
 */
public class MainActivity extends BaseMainActivity implements CalendarFragment.OnSlideListener, ProgressListener,
        BaseFragment.SlideListener, DrawerContract,
        DrawerContract.FragmentLockChecker, PlanFragment.ContainerProvider, PermissionHelper.PermissionHost,
        AigcQuotaCallback {

    private DrawerLayout drawerLayout;
    private TabPageContainer tabPageContainer;
    private TabView tabView;
    private ViewGroup tabViewContainer;
    private View bottomSpace;
    private View leftDrawer;
    private FrameLayout resizeRootLayout;
    private View addNoteGroup;
    private View addNoteButton;
    private View fbAddNoteBottomSpace;
    /**
     * Created in initDrawerHelper during onCreate; every DrawerContract method below delegates to
     * it, so none of them may run before onCreate.
     */
    private DrawerController homeDrawerHelper;

    /**
     * Obtained in onCreate, or earlier in switchTab if the base class calls that first;
     * getHomeTabCount reads stored preferences while this is still null.
     */
    private HomeTabViewModel tabStateManager;
    /**
     * Built in initTabViewListeners before the bar receives its tabs, because setTabs is handed
     * this adapter.
     */
    private TabIndicatorAdapter tabBadgeManager;
    /**
     * The page tab last shown without its own bar entry (via the More popup or its config).
     * updateTabFragmentState uses it while More is selected, so the drawer lock follows the page
     * actually on screen.
     */
    private TabView.Tab previousTab;
    /**
     * elapsedRealtime of the last SelectTabEvent that was acted on; onSelectHomeDrawerItemEvent
     * drops events arriving within 200 ms of it.
     */
    private long lastDrawerClickTime;
    /**
     * Starts true and is cleared on the first showPromptIfNeeded, so the promotion check runs at
     * most once per activity instance.
     */
    private boolean promotionCheckPending = true;
    private CountViewModel countViewModel;
    private UserAccountPresenter userInfoLoader;

    /**
     * 1 when the AI balance is low, 2 when it is zero or below, 0 until onQuota sees a balance of
     * 15 or less; showAiChatQuotaAlert reads it to pick which setting to store.
     */
    private int aiQuotaState;
    /**
     * Wall-clock time of the last day check, first set in onCreate; each onResume compares it with
     * the current time to detect a new day.
     */
    private long lastTodayCheckTime;

    /**
     * Holds the quota-guard subscriptions and the promotion timer so that onFinish can cancel
     * anything still pending.
     */
    private CompositeDisposable disposables;

    /**
     * Each helper has its own request code, 2 to 6, kept apart from requestCode 1, which
     * onActivityResult uses for the tab manager.
     */
    private PermissionHelper<Activity> voiceNotePermission;
    private PermissionHelper<Activity> voiceShorthandPermission;
    private PermissionHelper<Activity> voicePlanPermission;
    private PermissionHelper<Activity> cameraPermission;
    private PermissionHelper<Activity> voiceSchedulePermission;

    /**
     * Non-null only while the first-tab popup is up; toggleMenuPopup uses this to choose between
     * showing and dismissing it.
     */
    @Nullable
    private TodayPopupFragment tabMenuPopup;
    /**
     * Non-null only while the More popup is up; toggleMorePopup uses it the same way as
     * tabMenuPopup.
     */
    @Nullable private MoreMenuFragment tabMorePopup;

    /**
     * Built around applyInsetsToView, which returns false while the root view has no insets yet;
     * it is started again on every onResume.
     */
    private ViewRetryPoster insetsRetryPoster;

    /**
     * Returns 0 when the fragment is detached or hosted by another activity, otherwise the number
     * of configured home entries.
     */
    public static int getTabCountFromFragment(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return 0;
        }
        if (!(activity instanceof MainActivity)) {
            return 0;
        }
        return ((MainActivity) activity).getHomeTabCount();
    }

    /**
     * Back is consumed by the first handler that applies: first the add-note menu, then a
     * BaseFragment placed over the content, then the open drawer, then the selected page.
     * Returning false lets the base class handle it, which also happens when no tab is selected or
     * the page is not a BaseFragment.
     */
    @Override
    protected boolean handleBackPressed() {
        if (isAddNoteMenuShowing()) {
            hideAddNoteMenu();
            return true;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return true;
        }
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
            return true;
        }
        if (tabView.getSelectedTab() == null) {
            return false;
        }
        Fragment pageFragment = tabPageContainer.getSelectedTabPage();
        if (pageFragment instanceof BaseFragment) {
            return ((BaseFragment) pageFragment).onBackPressed();
        }
        return false;
    }

    /**
     * Disposing here stops a pending promotion timer or quota guard from calling back into a
     * finished activity.
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        disposables.dispose();
    }

    /**
     * Mirrors the sliding page's end value as the mask alpha on the tab bar.
     */
    @Override
    public void onSlideEnd(float v) {
        tabView.setMaskAlpha(v);
    }

    /**
     * TimeHolder is posted by postTodayChangeIfNeeded once the day changes, so the calendar tab is
     * redrawn for the new date.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TimeHolder holder) {
        refreshCalendarTabBadge();
    }

    /**
     * Does nothing when the calendar tab is not in the bar.
     */
    private void refreshCalendarTabBadge() {
        TabView.Tab calendarTab = tabView.findTabById(HomeTab.CALENDAR.getCode());
        if (calendarTab == null) {
            return;
        }
        tabView.refreshTab(calendarTab);
    }

    /**
     * Returns the configured first tab, not the selected one, because resolveInitialTab(false)
     * never reads the intent; the result is null when the config has no first tab.
     */
    @Nullable
    private HomeTab getCurrentTab() {
        return resolveInitialTab(false);
    }

    /**
     * Reads the page container's selection; null when nothing is selected or the code has no
     * HomeTab.
     */
    @Nullable
    private HomeTab getSelectedTabId() {
        TabView.Tab selectedTabItem = tabPageContainer.getSelectedTab();
        if (selectedTabItem == null) {
            return null;
        }
        return HomeTab.fromCode(selectedTabItem.getTabId());
    }

    // Maps the index sent with a switch request to its tab; anything unknown falls back to TODAY
    private HomeTab tabIdToTab(int index) {
        HomeTab homeTab;
        switch (index) {
            case 1 -> homeTab = HomeTab.PLAN;
            case 3 -> homeTab = HomeTab.NOTE;
            default -> homeTab = HomeTab.TODAY;
        }
        return homeTab;
    }

    /**
     * The button's selected state mirrors the menu. Each tap flips it first and then shows or
     * hides the menu, and hideAddNoteMenu and MenuClosedEvent reset it so the next tap opens the
     * menu again.
     */
    private void setupAddNoteButton() {
        addNoteButton.setOnClickListener(v -> {
            addNoteButton.setSelected(!addNoteButton.isSelected());
            if (addNoteButton.isSelected()) {
                showAddNoteMenu();
            } else {
                hideAddNoteMenu();
            }
        });
    }

    /**
     * Returns early if an AddNoteMenuFragment is already in the container, so repeated taps never
     * fade in a second menu; replace also drops whatever else was there.
     */
    private void showAddNoteMenu() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container_add_note_menu);
        if (fragment instanceof AddNoteMenuFragment) {
            return;
        }
        fm.beginTransaction()
                .setCustomAnimations(R.anim.fade_in_120, R.anim.fade_out_120)
                .replace(R.id.container_add_note_menu, new AddNoteMenuFragment())
                .commit();
    }

    /**
     * Removes the menu only if present, but always clears the button's selection, so the
     * back-press path leaves the button consistent even if the menu was already gone.
     */
    private void hideAddNoteMenu() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container_add_note_menu);
        if (fragment instanceof AddNoteMenuFragment) {
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in_120, R.anim.fade_out_120)
                    .remove(fragment)
                    .commit();
        }
        if (addNoteButton.isSelected()) {
            addNoteButton.setSelected(false);
        }
    }

    /**
     * The result depends on committed transactions; because commit is asynchronous, this can still
     * be false right after showAddNoteMenu.
     */
    private boolean isAddNoteMenuShowing() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentById(R.id.container_add_note_menu) instanceof AddNoteMenuFragment;
    }

    /**
     * The menu closed itself, so only the button's selected state needs to follow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNoteMenuDismissEvent(AddNoteMenuFragment.MenuClosedEvent event) {
        if (addNoteButton.isSelected()) {
            addNoteButton.setSelected(false);
        }
    }

    /**
     * Fed by countViewModel's second count, which applyWindowInsets sets to the bottom system-bar
     * inset. For a 48 px navigation bar, both spacers become 48 px tall, lifting the tab bar and
     * the add-note button above it.
     */
    private void applyBottomSpaceHeight(Integer height) {
        ViewHeightUtil.setHeight(bottomSpace, height);
        ViewHeightUtil.setHeight(fbAddNoteBottomSpace, height);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Stores the new config and then recreates the activity, so the bar, the page list and the
     * badge adapter are all rebuilt from it.
     */
    @Override
    protected void applyTheme(HomeTabConfig config) {
        tabStateManager.setTabConfig(config);
        recreateActivity();
    }

    /**
     * The base class may call this before onCreate has obtained the view model, hence the lazy
     * obtain. The index is mapped by tabIdToTab and navigated without HomeTabEvent or haptic
     * feedback.
     */
    @Override
    protected void switchTab(int index, boolean animated) {
        if (tabStateManager == null) {
            tabStateManager = HomeTabViewModel.obtain(this);
        }
        navigateToTab(tabIdToTab(index), false, false);
    }

    @Override
    protected void openTab(HomeTab tab, boolean postEvent, boolean performFeedback) {
        navigateToTab(tab, postEvent, performFeedback);
    }

    /**
     * The view model and config must be ready before initTabs and initTabViewListeners, since
     * buildTabList and buildTabItems read them. Drawer and permission setup follow, and observers
     * are attached last so their first callbacks see a built bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIntentHandled(true);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        disposables = new CompositeDisposable();
        lastTodayCheckTime = System.currentTimeMillis();
        // The first-run flag is cleared on the first creation of the home screen.
        if (settings != null && settings.isFirstRun()) {
            settings.setFirstRun(false);
        }
        tabStateManager = HomeTabViewModel.obtain(this);
        tabStateManager.setTabConfig(AppPreferences.INSTANCE.getHomeTabSetting());
        countViewModel = CountViewModel.obtain(this);
        userInfoLoader = new UserAccountPresenter(this);
        initTabs();
        initTabViewListeners();
        setupInsetsListener(drawerLayout.getRootView());
        initDrawerHelper();
        initPermissionRequests();
        observeViewModels();
        // Only a fresh start acts on the launching intent, so a recreated activity does not replay
        // it; the initial tab itself comes from buildTabItems(true) reading the same intent.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // Note backup is queued only for a logged-in user; user info is requested on every
        // creation.
        if (UserSession.isLoggedIn()) {
            NoteBackupWorker.enqueue(getApplicationContext());
        }
        userInfoLoader.loadUserInfo();
    }

    /**
     * The controller gets the drawer, its left view, the fragment manager and this activity as
     * DrawerContract.
     */
    private void initDrawerHelper() {
        homeDrawerHelper = new DrawerController();
        homeDrawerHelper.init(drawerLayout, leftDrawer, getSupportFragmentManager(), this);
    }

    /**
     * All three observers are bound to this activity's lifecycle. Changes to the slot tab trigger
     * handleTabChangeEvent, the badge count goes to the More tab, and the second count sizes the
     * bottom spacers.
     */
    private void observeViewModels() {
        tabStateManager.getSelectedTab().observe(this, this::handleTabChangeEvent);
        tabStateManager.getBadgeCount().observe(this, this::updateMoreTabBadge);
        countViewModel.getSecondCount().observe(this, this::applyBottomSpaceHeight);
    }

    /**
     * Four helpers ask for RECORD_AUDIO and one for CAMERA. Each carries its prompt and rationale
     * texts and the method reference that is run for its request code.
     */
    private void initPermissionRequests() {
        voiceNotePermission = new PermissionHelper<>(this, Manifest.permission.RECORD_AUDIO,
                2, "创建语音笔记需要录音权限，是否授予微秘录音权限？", "无录音权限",
                new PermissionHelper.PermissionRationale("微秘将会用到您的录音权限", "用于语音输入。"),
                this::onVoiceNotePermission);
        voiceShorthandPermission = new PermissionHelper<>(this, Manifest.permission.RECORD_AUDIO,
                3, "创建语音闪记需要录音权限，是否授予微秘录音权限？", "无录音权限",
                new PermissionHelper.PermissionRationale("微秘将会用到您的录音权限", "用于语音输入。"),
                this::onVoiceShorthandPermission);
        voicePlanPermission = new PermissionHelper<>(this, Manifest.permission.RECORD_AUDIO,
                4, "使用语音创建待办需要录音权限，是否授予微秘录音权限？", "无录音权限",
                new PermissionHelper.PermissionRationale("微秘将会用到您的录音权限", "用于语音输入。"), this::onVoicePlanPermission);
        cameraPermission = new PermissionHelper<>(this, Manifest.permission.CAMERA,
                5, "扫一扫需要相机权限，是否授予微秘相机权限？", "无相机权限",
                new PermissionHelper.PermissionRationale("微秘将会用到您的摄像机权限", "用于扫描二维码登录。"), this::onCameraPermissionGranted);
        voiceSchedulePermission = new PermissionHelper<>(this, Manifest.permission.RECORD_AUDIO,
                6, "使用语言创建日程需要录音权限，是否授予微秘录音权限？", "无录音权限",
                new PermissionHelper.PermissionRationale("微秘将会用到您的录音权限", "用于语音输入。"),
                this::onVoiceSchedulePermission);
    }

    /**
     * Runs on every tab switch, not only on reselection. TODAY hides its red dot, PLAN schedules
     * refreshPlanNotify 2 s later and clears the pending plan tip, and NOTE clears the pending
     * note tip.
     */
    private void onTabReselected(TabView.Tab tab) {
        if (tab.getTabId() == HomeTab.TODAY.getCode()) {
            tabBadgeManager.hideRedDot(tab);
        } else if (tab.getTabId() == HomeTab.PLAN.getCode()) {
            tabView.postDelayed(this::refreshPlanNotify, 2000L);
            if (settings != null && settings.isPlanTipPending()) {
                settings.setPlanTipPending(false);
            }
        } else if (tab.getTabId() == HomeTab.NOTE.getCode()) {
            if (settings != null && settings.isNoteTipPending()) {
                settings.setNoteTipPending(false);
            }
        }
    }

    /**
     * These DrawerContract calls from pages are passed straight to homeDrawerHelper.
     */
    @Override
    public void setFragmentHost(FragmentHost fragmentHost) {
        homeDrawerHelper.handleFragment(fragmentHost);
    }

    @Override
    public boolean isDrawerOpen() {
        return homeDrawerHelper.isDrawerOpen();
    }

    /**
     * Only the page behind the currently selected bar tab may drive the drawer; any other host, or
     * no selection at all, is refused.
     */
    @Override
    public boolean allowsFragment(FragmentHost fragmentHost) {
        TabView.Tab selected = tabView.getSelectedTab();
        if (selected == null) {
            return false;
        }
        return tabPageContainer.getPageForTab(selected) == fragmentHost;
    }

    @Override
    public void setFragmentFactory(FragmentFactory fragmentFactory) {
        homeDrawerHelper.showFragment(fragmentFactory);
    }

    @Override
    public void closeDrawer() {
        homeDrawerHelper.closeDrawer();
    }

    @Override
    public void openDrawer() {
        homeDrawerHelper.openDrawer();
    }

    @Override
    public void addOpenedListener(DrawerOpenedListener listener) {
        homeDrawerHelper.setOnOpenedListener(listener);
    }

    /**
     * The activity itself is returned as the host.
     */
    @Override
    public Activity getHostFragment() {
        return this;
    }

    /**
     * The same layout is used as the container for VoiceShortFragment in showVoiceNoteFragment.
     */
    @Override
    public FrameLayout getRootContainer() {
        return resizeRootLayout;
    }

    public void onDrawerClosed() {

    }

    /**
     * Reapplies the status bar style for the selected tab, or the theme default when the bar is
     * missing or has no selection; always reports the result as handled.
     */
    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String modeKey) {
        if (tabView == null) {
            updateStatusBar(null);
            return true;
        }
        TabView.Tab selected = tabView.getSelectedTab();
        if (selected == null) {
            updateStatusBar(null);
        } else {
            updateStatusBar(HomeTab.fromCode(selected.getTabId()));
        }
        return true;
    }

    /**
     * The offset is in pixels, so the bar and the add-note group move sideways together with the
     * sliding page.
     */
    @Override
    public void onSlide(float v) {
        tabViewContainer.setTranslationX(v);
        addNoteGroup.setTranslationX(v);
    }

    /**
     * v is a fraction of the bar's height: with a 120 px bar, 0.5 moves it 60 px down and 1 moves
     * it fully out of view.
     */
    public void onSlideVertical(float v) {
        float translationY = v * tabViewContainer.getHeight();
        tabViewContainer.setTranslationY(translationY);
    }

    /**
     * Uses the same scaling as onSlideVertical; onReceiveSwitchTabEvent resets the translation to
     * 0.
     */
    @Override
    public void onProgress(float percent) {
        float translationY = percent * tabViewContainer.getHeight();
        tabViewContainer.setTranslationY(translationY);
    }

    /**
     * Only requestCode 1, the tab manager from openTabManager, is handled; cancelled results and a
     * null data intent are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            handleTabManagerResult(data);
        }
    }

    /**
     * Nothing is rebuilt unless the manager reports a change; otherwise the stored config is
     * reloaded and applyTheme recreates the activity.
     */
    private void handleTabManagerResult(@NonNull Intent data) {
        if (HomeTabManagerActivity.isSettingChanged(data)) {
            HomeTabConfig newTabConfig = AppPreferences.INSTANCE.getHomeTabSetting();
            applyTheme(newTabConfig);
        }
    }

    /**
     * LiveData delivers the current value when observation starts and on every later setValue.
     * Each delivery posts ReloadEvent unless there is no first tab.
     */
    private void handleTabChangeEvent(HomeTab home) {
        if (tabStateManager.getFirstTab() == null) {
            return;
        }
        ReloadEvent.post();
    }

    /**
     * Request code 1 is the one onActivityResult matches.
     */
    private void openTabManager() {
        startActivityForResult(new Intent(this, HomeTabManagerActivity.class), 1);
    }

    /**
     * Debounces repeated requests. With events at 1000, 1150 and 1250 ms, the one at 1150 is
     * dropped because 150 ≤ 200, and the one at 1250 is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectHomeDrawerItemEvent(SelectTabEvent event) {
        long elapsedMs = SystemClock.elapsedRealtime();
        if (elapsedMs - lastDrawerClickTime > 200) {
            lastDrawerClickTime = SystemClock.elapsedRealtime();
            navigateToTab(event.getTabId(), event.isAnimated(), event.isForced());
        }
    }

    /**
     * Tries the strategies in order and stops at the first that handles the tab. After the
     * first-slot swap, showTabIfHidden selects the tab in the rebuilt bar; launchTabActivity runs
     * only when all three steps decline.
     */
    private void navigateToTab(@NonNull HomeTab tabId, boolean postEvent, boolean performFeedback) {
        Objects.requireNonNull(tabId);
        if (selectTabIfVisible(tabId, postEvent, performFeedback)) {
            return;
        }
        if (selectTabFromConfig(tabId, postEvent)) {
            return;
        }
        if (selectMoreGroupTab(tabId, postEvent, performFeedback)) {
            showTabIfHidden(tabId, performFeedback);
            return;
        }
        launchTabActivity(tabId);
    }

    /**
     * The tab qualifies if it is a home tab or the model reports it as selected, but it must also
     * be in the bar. selectTab is skipped when the tab is already selected, so no second switch
     * fires, yet HomeTabEvent is still posted.
     */
    private boolean selectTabIfVisible(@NonNull HomeTab tabId, boolean postEvent, boolean performFeedback) {
        if (!isTabEnabled(tabId) && !tabStateManager.isSelected(tabId)) {
            return false;
        }
        TabView.Tab tab = tabView.findTabById(tabId.getCode());
        if (tab == null) {
            return false;
        }
        TabView.Tab accessible = tabView.getSelectedTab();
        if (accessible == null || accessible.getTabId() != tabId.getCode()) {
            tabView.selectTab(tab, performFeedback);
        }
        if (postEvent) {
            HomeTabEvent.post(tabId);
        }
        return true;
    }

    /**
     * Handles tabs listed in the More popup: More is highlighted in the bar and the page is shown
     * directly in the container. It fails when no page tab was built, which happens when More is
     * not in the home bar.
     */
    private boolean selectTabFromConfig(@NonNull HomeTab tabId, boolean postEvent) {
        HomeTabConfig tabConfig = tabStateManager.getTabConfig();
        if (!tabConfig.isInMorePopupTabs(tabId)) {
            return false;
        }
        TabView.Tab tab = findTabViewById(tabId);
        if (tab != null) {
            previousTab = tab;
            selectMoreTabIfPresent();
            tabPageContainer.setSelectedTab(tab);
            updateStatusBar(tabId);
            if (postEvent) {
                HomeTabEvent.post(tabId);
            }
            return true;
        }
        return false;
    }

    /**
     * Highlights More in the bar while a page from its popup is shown.
     */
    private void selectMoreTabIfPresent() {
        TabView.Tab moreTab = tabView.findTabById(HomeTab.MORE.getCode());
        if (moreTab != null && moreTab != tabView.getSelectedTab()) {
            tabView.setSelectedTab(moreTab);
        }
    }

    /**
     * Covers the first tab and the sidebar tabs when sidebar tabs exist. Asking for the first tab
     * while another tab holds its slot resets the slot, and asking for a different tab swaps it
     * in. Asking for the tab already in the slot returns false and leaves the request to
     * launchTabActivity.
     */
    private boolean selectMoreGroupTab(@NonNull HomeTab tabId, boolean postEvent, boolean performFeedback) {
        if (!tabStateManager.hasTabs() ||
                !isTabAccessible(tabStateManager.getTabConfig(), tabId)) {
            return false;
        }
        HomeTab currentTab = tabStateManager.getFirstTab();
        HomeTab tempTab = tabStateManager.getSelectedTab().getValue();
        HomeTab selectedTab = tabStateManager.getSelectedTab().getValue();
        boolean handled = false;
        if (tabId == currentTab && tempTab != null) {
            resetPendingTab(performFeedback);
            handled = true;
        } else if (selectedTab != tabId) {
            setCurrentTab(tabId, true);
            handled = true;
        }
        if (handled && postEvent) {
            HomeTabEvent.post(tabId);
        }
        return handled;
    }

    /**
     * Runs after the bar was rebuilt by the swap; it passes postEvent false because
     * selectMoreGroupTab has already posted HomeTabEvent.
     */
    private void showTabIfHidden(@NonNull HomeTab tabId, boolean performFeedback) {
        if (!tabView.isSelectedId(tabId.getCode())) {
            selectTabIfVisible(tabId, false, performFeedback);
        }
    }

    /**
     * Searches the container's full page list from buildTabList, not the bar, so More-popup and
     * sidebar pages are found; returns null when there is no page.
     */
    private TabView.Tab findTabViewById(@NonNull HomeTab tabId) {
        List<TabView.Tab> tabs = tabPageContainer.getTabs();
        for (TabView.Tab tab : tabs) {
            if (tab.getTabId() == tabId.getCode()) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Used for More-popup picks. It drops the bar's preview from toggleMorePopup, shows the page
     * and records it in previousTab; no HomeTabEvent is posted.
     */
    private void selectTabPage(@NonNull HomeTab tabId) {
        TabView.Tab tab = findTabViewById(tabId);
        if (tab != null) {
            previousTab = tab;
            tabView.cancelPendingSelection();
            tabPageContainer.setSelectedTab(tab);
            updateStatusBar(tabId);
        }
    }

    /**
     * Fallback for tabs without a page on this screen; any tab not listed here, such as TODAY,
     * leads to no action.
     */
    private void launchTabActivity(@NonNull HomeTab tabId) {
        switch (tabId) {
            case MESSAGE -> MessageListActivity.launch(this);
            case GOAL -> AppUtils.launchActivity(this, GoalMainActivity.class);
            case AIM -> AimPagerActivity.start(this);
            case CALENDAR -> AppUtils.launchActivity(this, CalendarActivity.class);
            case SCHEDULE -> AppUtils.launchActivity(this, ScheduleActivity.class);
            case REMINDER -> AppUtils.launchActivity(this, ReminderActivity.class);
            case SUBSCRIBE -> AppUtils.launchActivity(this, SubscriptionPagerActivity.class);
        }
    }

    /**
     * Clears the swapped-in tab only while the first tab is missing from the bar. The value is
     * cleared before replaceTabs because getVisibleTabs reads it, and clearing it also triggers
     * handleTabChangeEvent.
     */
    private void resetPendingTab(boolean animated) {
        HomeTab firstTab = tabStateManager.getFirstTab();
        HomeTab tempTab = tabStateManager.getSelectedTab().getValue();
        if (firstTab == null || tempTab == null) {
            return;
        }
        if (tabView.findTabById(firstTab.getCode()) != null) {
            return;
        }
        tabStateManager.getSelectedTab().setValue(null);
        tabView.replaceTabs(getVisibleTabs(), animated);
    }

    /**
     * With TODAY as first tab and no swap, picking CALENDAR stores CALENDAR and rebuilds the bar.
     * Picking CALENDAR again does nothing, and picking TODAY goes through resetPendingTab.
     */
    private void setCurrentTab(HomeTab tabId, boolean animated) {
        HomeTab firstTab = tabStateManager.getFirstTab();
        HomeTab tempTab = tabStateManager.getSelectedTab().getValue();
        if (firstTab == null) {
            return;
        }
        if (tabId == firstTab) {
            resetPendingTab(animated);
            return;
        }
        if (tabId == tempTab) {
            return;
        }
        tabStateManager.getSelectedTab().setValue(tabId);
        tabView.replaceTabs(getVisibleTabs(), animated);
    }

    /**
     * The guard skips events that arrive before initViews. The translation reset brings the bar
     * fully back after onProgress or onSlideVertical moved it away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSwitchTabEvent(IntEvent event) {
        if (tabViewContainer != null) {
            navigateToTab(tabIdToTab(event.value), false, false);
            tabViewContainer.setTranslationY(0.0F);
        }
    }

    /**
     * Only events from index 0 concern TODAY; the target index is used as the badge count and the
     * animated flag as the red-dot flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabRedCountEvent(PositionEvent event) {
        if (event.getFromIndex() == 0) {
            updateTabBadge(HomeTab.TODAY, event.getToIndex(), event.isAnimated());
        }
    }

    /**
     * On a user switch, the first-tab popup toggles only when the tapped tab is the one in the
     * first slot: the first tab when nothing is swapped in, otherwise the swapped-in tab.
     */
    private void updateMenuPopupForTab(TabView.Tab tab) {
        if (!tabStateManager.hasTabs()) {
            return;
        }
        HomeTab primaryTab = getCurrentTab();
        HomeTab lastTab = tabStateManager.getSelectedTab().getValue();
        if (primaryTab == null) {
            return;
        }
        if (lastTab == null && tab.getTabId() == primaryTab.getCode()) {
            toggleMenuPopup();
        } else if (lastTab == null) {
            return;
        } else if (tab.getTabId() == lastTab.getCode()) {
            toggleMenuPopup();
        }
    }

    private List<TabView.Tab> getVisibleTabs() {
        return buildTabItems(false);
    }

    /**
     * Passes the first-slot tab (at creation, the intent's choice when valid) and the swapped-in
     * tab to TabMappingKt.buildTabs.
     */
    private List<TabView.Tab> buildTabItems(boolean onCreate) {
        HomeTab selectedTab = resolveInitialTab(onCreate);
        return TabMappingKt.buildTabs(tabStateManager.getTabConfig(), selectedTab, tabStateManager.getSelectedTab().getValue());
    }

    /**
     * At creation, a missing selected_tab_id (-1) or a code unknown to HomeTab both give the first
     * tab; a valid code gives that tab. Outside creation the intent is never read.
     */
    private HomeTab resolveInitialTab(boolean onCreate) {
        HomeTab tabId = tabStateManager.getFirstTab();
        if (onCreate) {
            int selectedTabId = getIntent().getIntExtra("selected_tab_id", -1);
            if (selectedTabId == -1) {
                return tabId;
            }
            tabId = HomeTab.fromCode(selectedTabId);
            if (tabId == null) {
                tabId = tabStateManager.getFirstTab();
            }
        }
        return tabId;
    }

    /**
     * Closes the More popup first, so only one popup is ever up, and a second call dismisses this
     * one. The popup highlights the swapped-in tab, or else the first tab, and its arrow sits at
     * the selected indicator's centre.
     */
    private void toggleMenuPopup() {
        dismissMorePopup(false);
        if (tabMenuPopup != null) {
            dismissMenuPopup(true);
            return;
        }
        HomeTabConfig config = tabStateManager.getTabConfig();
        HomeTab selected = this.tabStateManager.getSelectedTab().getValue();
        if (selected == null) {
            selected = tabStateManager.getFirstTab();
        }
        tabMenuPopup = new TodayPopupFragment.Builder(config)
                .setSelectedItem(selected)
                .setAnchorX(getSelectedIndicatorX())
                .setItemCounts(collectTabBadgeCounts())
                .setCompact(isNightTheme())
                .setDismissListener(this::onMenuPopupDismissed)
                .setItemListener(this::onMenuPopupTabSelected)
                .build();
        tabMenuPopup.show(getSupportFragmentManager());
    }

    /**
     * Opening shows More as a preview selection in the bar. Tapping More again commits that
     * pending selection and closes the popup.
     */
    private void toggleMorePopup(TabView.Tab tab) {
        dismissMenuPopup(false);
        if (tabMorePopup != null) {
            tabView.commitPendingSelection();
            dismissMorePopup(true);
            return;
        }
        tabView.previewSelection(tab);
        HomeTabConfig config = tabStateManager.getTabConfig();
        tabMorePopup = new MoreMenuFragment.Builder(config)
                .selectedTab(getSelectedTabId())
                .arrowX(getSelectedIndicatorX())
                .tabBadges(collectTabBadgeCounts())
                .tintIcons(isNightTheme())
                .dismissListener(this::onMorePopupDismissed)
                .tabSelectedListener(this::onMorePopupTabSelected)
                .build();
        tabMorePopup.show(getSupportFragmentManager());
    }

    /**
     * Given to the builder as its dismiss listener: it closes the popup without animation and
     * opens the tab manager for a result.
     */
    private void onMenuPopupDismissed(TodayPopupFragment fragment) {
        fragment.dismiss(false);
        openTabManager();
    }

    /**
     * A null item means the popup closed without a choice. The reference is cleared in either
     * case, so the next tap builds a new popup.
     */
    private void onMenuPopupTabSelected(HomeTab item) {
        tabMenuPopup = null;
        if (item == null) {
            return;
        }
        setCurrentTab(item, true);
    }

    /**
     * The More popup's dismiss listener works the same way as onMenuPopupDismissed: it hides the
     * menu at once and opens the tab manager.
     */
    private void onMorePopupDismissed(MoreMenuFragment fragment) {
        fragment.hideMenu(false);
        openTabManager();
    }

    /**
     * With no item chosen, the bar's pending selection is committed, just as when More is tapped
     * to close the popup; a chosen item is shown through selectTabPage.
     */
    private void onMorePopupTabSelected(HomeTab item) {
        tabMorePopup = null;
        if (item == null) {
            tabView.commitPendingSelection();
            return;
        }
        selectTabPage(item);
    }

    /**
     * The bounce always plays; the haptic tick only when the user setting allows it.
     */
    private void markTabSeenAndHaptic(TabView.Tab tab) {
        tabIndicatorPlayBounce(tab);
        if (settings.isHapticEnabled()) {
            performHapticTick();
        }
    }

    /**
     * API 29 and later play the predefined click effect through the Vibrator service; older
     * versions fall back to the bar's VIRTUAL_KEY feedback.
     */
    private void performHapticTick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Vibrator vibrator = getSystemService(Vibrator.class);
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
        } else {
            tabView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    private void tabIndicatorPlayBounce(TabView.Tab tab) {
        tabBadgeManager.playBounce(tab);
    }

    /**
     * Centre of the selected indicator relative to its parent: x 300 with width 121 gives 300 + 60
     * = 360, since the width is halved in integer math. Returns -1 when the bar is empty or has no
     * indicator.
     */
    private int getSelectedIndicatorX() {
        if (tabView.getCount() <= 0) {
            return -1;
        }
        View view = tabView.getSelectedIndicateView();
        if (view == null) {
            return -1;
        }
        return (int) (view.getX() + view.getWidth() / 2);
    }

    /**
     * Only MESSAGE, PLAN and NOTE can carry counts, and only if they sit in the More popup list;
     * both popups receive this map.
     */
    private Map<HomeTab, Integer> collectTabBadgeCounts() {
        Map<HomeTab, Integer> counts = new HashMap<>();
        HomeTabConfig config = tabStateManager.getTabConfig();
        if (config.getMorePopupTabs().contains(HomeTab.MESSAGE)) {
            counts.put(HomeTab.MESSAGE, tabStateManager.getMessageCount());
        }
        if (config.getMorePopupTabs().contains(HomeTab.PLAN)) {
            counts.put(HomeTab.PLAN, tabStateManager.getPlanCount());
        }
        if (config.getMorePopupTabs().contains(HomeTab.NOTE)) {
            counts.put(HomeTab.NOTE, tabStateManager.getNoteCount());
        }
        return counts;
    }

    /**
     * Counts every configured home entry, including a SIDEBAR slot entry that buildTabList skips;
     * before the model exists, it reads the stored setting.
     */
    public int getHomeTabCount() {
        HomeTabViewModel viewModel = tabStateManager;
        if (viewModel == null) {
            return AppPreferences.INSTANCE.getHomeTabSetting().getHomeTabs().size();
        }
        return viewModel.getTabConfig()
                .getHomeTabs()
                .size();
    }

    /**
     * Tabs that the first-slot swap may bring into the bar.
     */
    private boolean isTabAccessible(HomeTabConfig config, HomeTab tabId) {
        return tabId == tabStateManager.getFirstTab() || config.isInSidebarTabs(tabId);
    }

    private boolean isTabEnabled(HomeTab tabId) {
        return tabStateManager.getTabConfig().isInHomeTabs(tabId);
    }

    /**
     * Clears the reference after dismissing, so toggleMenuPopup shows a new popup next time.
     */
    private void dismissMenuPopup(boolean animated) {
        if (tabMenuPopup != null) {
            tabMenuPopup.dismiss(animated);
            tabMenuPopup = null;
        }
    }

    private void dismissMorePopup(boolean animated) {
        if (tabMorePopup != null) {
            tabMorePopup.hideMenu(animated);
            tabMorePopup = null;
        }
    }

    /**
     * The page container holds a tab for every reachable page in this order: home tabs, then
     * sidebar tabs (only when hasTabs; the SIDEBAR slot's page is among them), then More-popup
     * tabs (only when More is in the home bar). findTabViewById can only find tabs added here.
     */
    private List<TabView.Tab> buildTabList() {
        List<TabView.Tab> items = new ArrayList<>();
        HomeTabConfig config = tabStateManager.getTabConfig();
        for (HomeTab tabId : config.getHomeTabs()) {
            if (tabId != HomeTab.SIDEBAR) items.add(TabMappingKt.toTabItem(tabId, config.getSidebarTabs()));
        }
        if (tabStateManager.hasTabs()) {
            for (HomeTab tabId : config.getSidebarTabs()) {
                items.add(TabMappingKt.toTabItem(tabId, config.getSidebarTabs()));
            }
        }
        if (config.containsMoreInHome()) {
            for (HomeTab tabId : config.getMorePopupTabs()) {
                items.add(TabMappingKt.toTabItem(tabId, config.getSidebarTabs()));
            }
        }
        return items;
    }

    /**
     * The dialog is dismissed before acting. Both voice items go through their permission helpers,
     * and types not listed do nothing.
     */
    private void onAddNoteMenuItemSelected(AddItemDialog dialog, AddItemDialog source, AddItemDialog.ItemType type) {
        dialog.dismiss();
        switch (type) {
            case REMINDER ->
                AppUtils.launchActivity(this, ReminderAddGuideActivity.class);
            case NOTE ->
                    NoteMarkdownPageActivity.openNote(this, "笔记");
            case VOICE_NOTE -> startVoiceNoteRecording();
            case VOICE_SHORTHAND -> startVoiceShorthandRecording();
            case SCHEDULE -> AppUtils.launchActivity(this, ScheduleAddActivity.class);
            case PLAN -> PlanAddActivity.companion.start(this, null);
            default -> {
            }
        }
    }

    /**
     * Reached from the voice-schedule permission callback; the record-audio check is repeated
     * through PermissionUtils, and nothing happens if it returns false. When offline, a toast is
     * shown instead of the dialog.
     */
    private void openOnlineDialogIfNetwork() {
        if (PermissionUtils.requestRecordAudioPermission(this)) {
            if (NetworkUtils.isNetworkConnected(this)) {
                VoiceScheduleFragment.show(getSupportFragmentManager());
            } else {
                ToastUtils.showToastRes(this, R.string.network_disconnect);
            }
        }
    }

    private void openVoiceTodoIfNetwork() {
        if (PermissionUtils.requestRecordAudioPermission(this)) {
            if (NetworkUtils.isNetworkConnected(this)) {
                VoiceTodoFragment.show(getSupportFragmentManager(), PlanCateIds.ID_COLLECT_BOX);
            } else {
                ToastUtils.showToastRes(this, R.string.network_disconnect);
            }
        }
    }

    /**
     * The quota guard is handed showVoiceNoteFragment and returns a Disposable, kept so that
     * onFinish cancels it.
     */
    private void onVoiceNotePermission(String permission, int requestCode) {
        Disposable d = StorageQuotaChecker.guardPageCountQuota(this, this::showVoiceNoteFragment);
        disposables.add(d);
    }

    /**
     * Shows the voice-note fragment inside resize_root_layout for the all-notes folder; Unit is
     * returned because the guard takes a Kotlin function.
     */
    private Unit showVoiceNoteFragment(FragmentActivity activity) {
        if (NetworkUtils.isNetworkConnected(this)) {
            VoiceShortFragment.showForPage(getSupportFragmentManager(), R.id.resize_root_layout, Page.Folder.all());
        } else {
            ToastUtils.showToastRes(this, R.string.network_disconnect);
        }
        return Unit.INSTANCE;
    }

    private void startVoiceNoteRecording() {
        this.voiceNotePermission.ensurePermission();
    }

    /**
     * The shorthand flow uses the default quota guard and then opens NoteVoiceAddActivity for the
     * all-notes folder.
     */
    private void onVoiceShorthandPermission(String permission, int requestCode) {
        Disposable d = StorageQuotaChecker.guardDefaultQuota(this, this::openVoiceNoteAdd);
        disposables.add(d);
    }

    private Unit openVoiceNoteAdd(FragmentActivity activity) {
        NoteVoiceAddActivity.startWithPage(this, Page.Folder.all());
        return Unit.INSTANCE;
    }

    private void startVoiceShorthandRecording() {
        voiceShorthandPermission.ensurePermission();
    }

    private void onVoicePlanPermission(String permission, int requestCode) {
        Disposable d = StorageQuotaChecker.guardTaggedQuota(this, "main", this::onPlanPickerResult);
        disposables.add(d);
    }

    private Unit onPlanPickerResult(FragmentActivity activity) {
        openVoiceTodoIfNetwork();
        return Unit.INSTANCE;
    }

    /**
     * Scanning starts only for a logged-in user, with ScanLoginHandler handling the result;
     * otherwise a toast asks the user to log in.
     */
    private void onCameraPermissionGranted(String permission, int requestCode) {
        if (UserSession.isLoggedIn()) {
            ScanLauncher.getInstance().startScan(this, new ScanLoginHandler());
        } else {
            ToastUtils.showToast(this, "请先登录...");
        }
    }

    /**
     * Public entry point, also reached through StartQRCodeScannerEvent.
     */
    public void openCameraScanner() {
        cameraPermission.ensurePermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartQRCodeScannerEvent(StartQRCodeScannerEvent ignored) {
        openCameraScanner();
    }

    /**
     * Voice schedule creation goes through its own permission helper before the online dialog
     * opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceCreateScheduleEvent(VoiceCreateScheduleEvent ignored) {
        voiceSchedulePermission.ensurePermission();
    }

    private void onVoiceSchedulePermission(String permission, int requestCode) {
        openOnlineDialogIfNetwork();
    }

    /**
     * Reloads the account info whenever another screen reports a change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent ignored) {
        userInfoLoader.loadUserInfo();
    }

    /**
     * (NOTE, 3, false) shows the number 3 with no dot, and (MESSAGE, 0, false) hides both; tabs
     * not in the bar are skipped.
     */
    private void updateTabBadge(HomeTab tabId, int count, boolean hasRedPoint) {
        TabView.Tab tab = tabView.findTabById(tabId.getCode());
        if (tab == null) {
            return;
        }
        if (count > 0) {
            tabBadgeManager.setCount(tab, count);
        } else {
            tabBadgeManager.hideCount(tab);
        }
        if (hasRedPoint) {
            tabBadgeManager.showRedDot(tab);
        } else {
            tabBadgeManager.hideRedDot(tab);
        }
    }

    /**
     * Order on each switch: close the More popup, store the index, set the status bar, apply
     * per-tab handling, move the slot mark, set the drawer lock and give feedback. The first-tab
     * popup may toggle only on user switches and is closed on programmatic ones; the add-note
     * group shows only on NOTE.
     */
    private void onTabSwitched(int index, TabView.Tab tab, TabView.Tab lastTab, boolean fromUser, boolean performFeedback) {
        dismissMorePopup(false);
        tabStateManager.setCurrentIndex(index);
        updateStatusBar(HomeTab.fromCode(tab.getTabId()));
        onTabReselected(tab);
        updateTabBadgeState(tab, lastTab);
        updateTabFragmentState(tab);
        if (performFeedback) {
            markTabSeenAndHaptic(tab);
        }
        if (fromUser) {
            updateMenuPopupForTab(tab);
        } else {
            dismissMenuPopup(false);
        }
        if (tab.getTabId() == HomeTab.NOTE.getCode()) {
            addNoteGroup.setVisibility(View.VISIBLE);
        } else {
            addNoteGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Only ADD_BUTTON and MORE act on click. The add button closes both popups before opening the
     * add dialog.
     */
    private void onTabClicked(TabView.Tab tab, int pos, View indicator) {
        if (tab.getTabId() == HomeTab.ADD_BUTTON.getCode()) {
            dismissMenuPopup(false);
            dismissMorePopup(false);
            showAddNoteDialog();
        } else if (tab.getTabId() == HomeTab.MORE.getCode()) {
            markTabSeenAndHaptic(tab);
            toggleMorePopup(tab);
        }
    }

    private void onTabLongClicked(int pos, TabView.Tab tab, boolean isReClicked) {
        View indicator = tabView.getIndicateView(tab);
        Objects.requireNonNull(indicator);
        if (indicator.isHapticFeedbackEnabled()) {
            indicator.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        onTabLongPressAction(tab);
    }

    /**
     * The dialog preselects an item type that matches the current page.
     */
    private void showAddNoteDialog() {
        HomeTab selectedTab = getSelectedTabId();
        AddItemDialog dialog = new AddItemDialog(this, tabToMenuItemType(selectedTab));
        dialog.setOnItemSelectedListener((source, type) -> onAddNoteMenuItemSelected(dialog, source, type));
        dialog.showWithLifecycle(this);
    }

    /**
     * TODAY maps to SCHEDULE, while MESSAGE or no selection map to null.
     */
    private AddItemDialog.ItemType tabToMenuItemType(@Nullable HomeTab selectedTab) {
        if (selectedTab == null) {
            return null;
        }
        return switch (selectedTab) {
            case TODAY, CALENDAR, SCHEDULE -> AddItemDialog.ItemType.SCHEDULE;
            case REMINDER -> AddItemDialog.ItemType.REMINDER;
            case PLAN -> AddItemDialog.ItemType.PLAN;
            case NOTE -> AddItemDialog.ItemType.NOTE;
            default -> null;
        };
    }

    /**
     * The adapter gets the light flag when the theme is not night; its sidebar list stays empty
     * unless sidebar tabs exist.
     */
    private TabIndicatorAdapter createTabBadgeManager() {
        TabIndicatorAdapter adapter = new MainTabIndicatorAdapter(!isNightTheme());
        List<HomeTab> sidebar = new ArrayList<>();
        if (tabStateManager.hasTabs()) {
            sidebar.addAll(tabStateManager.getTabConfig().getSidebarTabs());
        }
        adapter.setTabs(sidebar);
        return adapter;
    }

    /**
     * The badge adapter must exist before setTabs receives it, and the listener is registered
     * first so that any switch setTabs raises reaches onTabSwitched. Visibility is decided once
     * the tabs are in place.
     */
    private void initTabViewListeners() {
        tabView.addOnTabChangeListener(this::onTabSwitched);
        tabBadgeManager = createTabBadgeManager();
        tabView.setTabs(buildTabItems(true), tabStateManager.getCurrentIndex(), tabBadgeManager);
        tabView.setOnTabClickListener(this::onTabClicked);
        tabView.setOnTabLongClickListener(this::onTabLongClicked);
        updateTabBarVisibility();
    }

    /**
     * The listener returns CONSUMED, so children do not receive the insets; the bottom inset
     * reaches the spacers through countViewModel.
     */
    private void setupInsetsListener(View rootView) {
        initInsetsRetryPoster(rootView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> onWindowInsetsApplied(rootView, v, insets));
    }

    private void initInsetsRetryPoster(View rootView) {
        insetsRetryPoster = new ViewRetryPoster(rootView, () -> applyInsetsToView(rootView));
    }

    private boolean applyInsetsToView(View rootView) {
        return applyWindowInsets(rootView);
    }

    private WindowInsetsCompat onWindowInsetsApplied(View rootView, View v, WindowInsetsCompat insets) {
        applyWindowInsets(rootView);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Returns false while the view has no root insets, which is what the retry poster checks. Only
     * the bottom system-bar inset is used.
     */
    private boolean applyWindowInsets(View rootView) {
        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(rootView);
        if (insetsCompat == null) {
            return false;
        }
        Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        countViewModel.setSecondCount(insets.bottom);
        return true;
    }

    private void onTabLongPressAction(TabView.Tab tab) {
        if (tab.getTabId() == HomeTab.PLAN.getCode()) {
            startVoicePlanRecording();
        } else if (tab.getTabId() == HomeTab.NOTE.getCode()) {
            startVoiceNoteRecording();
        }
    }

    private void startVoicePlanRecording() {
        voicePlanPermission.ensurePermission();
    }

    /**
     * More has no page, so previousTab stands in for it. A page that is a FragmentHost shows its
     * default fragment and unlocks the drawer, and every other case locks the drawer closed.
     */
    private void updateTabFragmentState(@NonNull TabView.Tab tabId) {
        if (tabId.getTabId() == HomeTab.MORE.getCode() && previousTab != null) {
            tabId = this.previousTab;
        }
        Fragment pageFragment = tabPageContainer.getPageForTab(tabId);
        if (pageFragment == null) {
            lockLeftDrawer();
            return;
        }
        if (pageFragment instanceof FragmentHost) {
            ((FragmentHost) pageFragment).showDefaultFragment();
            unlockLeftDrawer();
            return;
        }
        lockLeftDrawer();
    }

    /**
     * The mark belongs to the first-slot tab: the swapped-in tab if set, else the first tab.
     * Switching from TODAY (the first tab, nothing swapped in) to PLAN hides the mark on lastTab,
     * TODAY; with no sidebar tabs the mark is always hidden.
     */
    private void updateTabBadgeState(@NonNull TabView.Tab tabId, @Nullable TabView.Tab lastTab) {
        if (!tabStateManager.hasTabs()) {
            tabBadgeManager.hideMarkIcon(tabId);
            return;
        }
        HomeTab tempTab = getCurrentTab();
        HomeTab selectedTab = tabStateManager.getSelectedTab().getValue();
        boolean isHasTabId = tempTab != null &&
                (selectedTab != null ? tabId.getTabId() == selectedTab.getCode() : tabId.getTabId() == tempTab.getCode());
        if (isHasTabId) {
            tabBadgeManager.showMarkIcon(tabId);
            return;
        }
        if (lastTab != null) {
            tabBadgeManager.hideMarkIcon(lastTab);
        } else if (tempTab == null || tabId.getTabId() != tempTab.getCode()) {
            tabBadgeManager.hideMarkIcon(tabId);
        }
    }

    private void lockLeftDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
    }

    private void unlockLeftDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawer);
    }

    /**
     * Fed by the model's badge count; unlike updateTabBadge, this sets the count even when it is
     * 0.
     */
    private void updateMoreTabBadge(int count) {
        TabView.Tab tab = tabView.findTabById(HomeTab.MORE.getCode());
        if (tab == null) {
            return;
        }
        tabBadgeManager.setCount(tab, count);
    }

    /**
     * A bar with one tab or none is hidden, since there is nothing to switch to.
     */
    private void updateTabBarVisibility() {
        if (tabView.getCount() <= 1) {
            tabView.setVisibility(View.GONE);
        } else {
            tabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a bar with more than one tab is toggled, so an event never shows a single-tab bar.
     */
    private void setTabBarVisible(boolean visible) {
        if (tabView == null) {
            return;
        }
        if (tabView.getCount() > 1) {
            tabView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabHideEvent(BooleanEvent event) {
        setTabBarVisible(event.getValue());
    }

    // The dark and light theme modes use a fixed status bar style; other modes depend on the shown
    // tab
    private void updateStatusBar(@Nullable HomeTab tab) {
        if (tab == null) {
            int mode = this.themeMode;
            if (mode == AppSettings.THEME_MODE_DARK) {
                AppUtils.setStatusBarStyle(this, false);
                return;
            }
            if (mode == AppSettings.THEME_MODE_LIGHT) {
                AppUtils.setStatusBarStyle(this, true);
            }
            return;
        }
        // More has no page of its own, so the current style stays.
        if (tab == HomeTab.MORE) {
            return;
        }
        int mode = this.themeMode;
        if (mode == AppSettings.THEME_MODE_DARK) {
            applyThemeStatusBar();
            return;
        }
        if (mode == AppSettings.THEME_MODE_LIGHT) {
            applyAlternateThemeStatusBar(tab);
            return;
        }
        applyDefaultStatusBar(tab);
    }

    private void applyThemeStatusBar() {
        AppUtils.setStatusBarStyle(this, false);
    }

    private void applyAlternateThemeStatusBar(HomeTab tab) {
        AppUtils.setStatusBarStyle(this, true);
    }

    /**
     * TODAY, PLAN, CALENDAR and REMINDER pass false to setStatusBarStyle, and every other tab
     * passes true.
     */
    private void applyDefaultStatusBar(HomeTab tab) {
        if (tab != HomeTab.TODAY && tab != HomeTab.PLAN && tab != HomeTab.CALENDAR && tab != HomeTab.REMINDER) {
            AppUtils.setStatusBarStyle(this, true);
            return;
        }
        AppUtils.setStatusBarStyle(this, false);
    }

    /**
     * setupAddNoteButton needs addNoteButton bound, so it runs after the lookups.
     */
    @Override
    protected void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        tabPageContainer = findViewById(R.id.tab_page_container);
        tabView = findViewById(R.id.tab_view);
        tabViewContainer = findViewById(R.id.tab_view_container);
        bottomSpace = findViewById(R.id.bottom_space);
        leftDrawer = findViewById(R.id.drawer_left);
        resizeRootLayout = findViewById(R.id.resize_root_layout);
        addNoteGroup = findViewById(R.id.group_add_note);
        addNoteButton = findViewById(R.id.fb_add_note);
        fbAddNoteBottomSpace = findViewById(R.id.fb_add_note_bottom_space);
        setupAddNoteButton();
    }

    /**
     * The container needs its fragment manager and factory before it receives the page list;
     * attachTabView then links it to the bar.
     */
    private void initTabs() {
        tabPageContainer.initialize(getSupportFragmentManager(), new HomeTabFragmentFactory());
        tabPageContainer.setTabs(buildTabList());
        tabPageContainer.attachTabView(tabView);
    }

    /**
     * The unread count is posted as a Slot event instead of setting a tab badge.
     */
    @Override
    protected void updateUnreadBadge(int count) {
        EventBusHelper.postEvent(new Slot(count));
    }

    /**
     * The animated flag doubles as the red-dot flag, and the count is stored so both popups can
     * show it.
     */
    @Override
    protected void updateNoteBadge(int count, boolean animated) {
        updateTabBadge(HomeTab.NOTE, count, animated);
        tabStateManager.setNoteCount(count);
    }

    @Override
    protected void updateTodoBadge(int count, boolean animated) {
        updateTabBadge(HomeTab.PLAN, count, animated);
        tabStateManager.setPlanCount(count);
    }

    /**
     * The red dot shows only while the count is positive; the count is also stored for the popups.
     */
    @Override
    public void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        super.onMsgUnreadCountChangedEvent(event);
        int count = event.getCount();
        updateTabBadge(HomeTab.MESSAGE, event.getCount(), count > 0);
        tabStateManager.setMessageCount(count);
    }

    /**
     * Shows a drawer fragment the controller held back while the activity was not started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        homeDrawerHelper.showPendingFragment();
    }

    /**
     * setIntent makes later getIntent calls see the new extras. Requests without selected_tab_id,
     * for the tab already selected, or with an unknown code are ignored; perform_feedback defaults
     * to false.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int tabIdExtra = intent.getIntExtra("selected_tab_id", -1);
        if (tabIdExtra == -1) {
            return;
        }
        TabView.Tab selectedTab = tabView.getSelectedTab();
        if (selectedTab != null && (tabIdExtra == selectedTab.getTabId())) {
            return;
        }
        HomeTab id = HomeTab.fromCode(tabIdExtra);
        if (id == null) {
            return;
        }
        boolean performFeedback = intent.getBooleanExtra("perform_feedback", false);
        navigateToTab(id, false, performFeedback);
    }

    /**
     * Users who are not logged in get the login screen. Otherwise the dialog receives true unless
     * the theme is dark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPersonalCenterEvent(ShowPersonalCenterEvent ignored) {
        if (!UserSession.isLoggedIn()) {
            AppUtils.launchActivity(this, LoginWithAccountActivity.class);
        } else {
            PersonalCenterDialogFragment fragment = PersonalCenterDialogFragment.newInstance(getThemeMode() != AppSettings.THEME_MODE_DARK);
            fragment.show(getSupportFragmentManager(), "personal-center");
        }
    }

    /**
     * Sync is started on every onResume but stopped only when the activity is finishing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            CalendarDataSynchronizer.INSTANCE.stop();
        }
    }

    /**
     * The same result is passed to all five helpers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        voiceNotePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        voiceShorthandPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        voicePlanPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        voiceSchedulePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The day check comes first so a stale date is refreshed before anything else runs this
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postTodayChangeIfNeeded();
        insetsRetryPoster.start();
        CalendarDataSynchronizer.INSTANCE.start();
        showPromptIfNeeded();
    }

    /**
     * Created at 23:50 and resumed at 00:10 the next day, the check posts TimeHolder, which
     * redraws the calendar tab.
     */
    private void postTodayChangeIfNeeded() {
        if (!DateUtils.isSameDay(lastTodayCheckTime, System.currentTimeMillis())) {
            lastTodayCheckTime = System.currentTimeMillis();
            EventBusHelper.postEvent(new TimeHolder(lastTodayCheckTime));
        }
    }

    /**
     * Shows the promotion at most once per instance, only to non-VIP users, at most 4 times in
     * total and not twice in the same week. The counters are saved before the 2 s timer, so a
     * prompt skipped by showVipPromotion still counts: with count 3 and the last prompt in a
     * previous week, count becomes 4 and no later prompt follows.
     */
    private void showPromptIfNeeded() {
        if (!promotionCheckPending) {
            return;
        }
        promotionCheckPending = false;
        if (UserSession.isVipUser()) {
            return;
        }
        int promptCount = settings.getPromptCount();
        if (promptCount >= 4) {
            return;
        }
        long lastTime = settings.getLastPromptTime();
        if (DateUtils.isSameWeek(lastTime, System.currentTimeMillis())) {
            return;
        }
        settings.setPromptCount(promptCount + 1);
        settings.setLastPromptTime(System.currentTimeMillis());
        Disposable d = Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showVipPromotion);
        disposables.add(d);
    }

    /**
     * Showing a DialogFragment after the state is saved throws IllegalStateException, so the
     * prompt is dropped in that case.
     */
    private void showVipPromotion(Long tick) throws Exception {
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        new UpgradeTipFragment().show(getSupportFragmentManager(), "vip_promotion");
    }

    /**
     * A failed quota request shows nothing; the alert waits for the next answer.
     */
    @Override
    public void onQuotaLoadFailed() {
    }

    /**
     * Failed answers are ignored. A balance of 20 shows nothing, 10 sets state 1, and 0 or below
     * sets state 2 before the alert.
     */
    @Override
    public void onQuota(AIGCQuota quotaResult) {
        if (!quotaResult.isOk()) {
            return;
        }
        int quotaBalance = quotaResult.getData().getQuotaBalance();
        if (quotaBalance > 15) {
            return;
        }
        if (quotaBalance <= 0) {
            aiQuotaState = 2;
        } else {
            aiQuotaState = 1;
        }
        showAiChatQuotaAlert(quotaBalance);
    }

    /**
     * The dialog is shown first, and then the setting that matches aiQuotaState is stored as true.
     */
    private void showAiChatQuotaAlert(int quotaBalance) {
        AiQuotaDialogFragment dialogFragment = AiQuotaDialogFragment.newInstance(quotaBalance);
        dialogFragment.show(getSupportFragmentManager(), "ai_chat_quota_alert");
        if (aiQuotaState == 1) {
            settings.setAiQuotaLow(true);
        } else if (aiQuotaState == 2) {
            settings.setAiQuotaExhausted(true);
        }
    }

}
