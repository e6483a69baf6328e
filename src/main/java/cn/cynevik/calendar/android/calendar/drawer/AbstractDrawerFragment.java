/*
 * Builds the calendar drawer as a single RecyclerView backed by one CompositeAdapter, stacking
 * sections for view-mode selection, schedule categories, calendar display toggles and calendar
 * subscriptions. onCreate prepares the settings store and the ICS subscription store. initViews
 * binds the header views. onActivityCreated then fetches the view models, creates the sections,
 * wires clicks and observers, and registers on the event bus, which onDestroyView undoes. User
 * choices flow into the view models, AppThemeManager or AppSettings, while LiveData observers and
 * bus events push outside changes back into the sections. Subclasses supply the category tag, the
 * refresh tag and the view-mode hooks.
 */
package cn.cynevik.calendar.android.calendar.drawer;

import calendar.config.BindCalendarTitleDelegate;
import calendar.config.CalendarConfigDelegate;
import parts.SubscribeCalendarPart;

import kotlin.Unit;

import android.Manifest;
import android.annotation.SuppressLint;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.adapter.CompositeAdapter;

import io.reactivex.Single;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.BindAccountEditActivity;
import cn.cynevik.calendar.android.bind.activity.SubscribeCalendarEditActivity;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.bind.viewmodel.CalendarManagerViewModel;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;
import cn.cynevik.calendar.android.more.settings.activity.CalendarSettingsActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleSearchActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import com.kyleduo.switchbutton.SwitchButton;

import app.events2.EnabledEvent;
import app.events2.SwitchEvent;
import app.events2.TagEvent;
import app.events2.ToggleEvent;
import app.events2.VisibilityEvent;

import calendar.AppThemeManager;

import app.schedule.CategoryDividerDelegate;
import app.schedule.CreateCategoryPart;
import app.schedule.ScheduleCategoryPart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import dialog2.DeleteCategoryDialog;
import dialog2.EditCategoryDialog;

import app.schedule3.CategoryViewModel;

import kotlin.jvm.functions.Function2;

import app.base.util.UserSession;

import app.schedule.model.ThemeColors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model3.MsgUnreadCountChangedEvent;

import app.calendar.manager.CalendarManagerFragment;

import app.schedule.category.ScheduleCategoryKt;

import app.calendar.subscribe.SubscribeIcsCalendarStore;

import app.file.util.AvatarLoader;
import calendarsetting.CalendarSetting;
import app.chat.api.MessagePushManager;

import app.subscribe.IcsSyncManager;

import app.menu.MenuPopup;

import app.prefs.AppSettings;

import caldav.CalDavClient;

import app.model9.Url;
import app.model9.DisplayName;

import app.caldav.sync.CalSyncManager;

import app.schedule.event.RefreshEvent;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.dialog3.CustomAlertDialog;

/**
 * Subclasses must implement getCategoryType and getRefreshEventTag, and may override
 * isHeaderEnabled and the three view-mode hooks. Implementing PermissionHost lets the
 * PermissionHelper built in initReadCalendarPermission use this fragment as its host.
 */
public abstract class AbstractDrawerFragment extends BaseFragment implements PermissionHelper.PermissionHost<Fragment> {

    private ScheduleCategoryPart scheduleCategoryPart;
    private CalendarConfigDelegate calendarViewConfigPart;
    private SubscribeCalendarPart subscribeCalendarPart;
    /**
     * Four display items whose list index equals their code (0 to 3). The event handlers at the
     * end of the class read them by fixed index, so reordering this list would make those handlers
     * update the wrong toggle.
     */
    private List<CalendarConfigDelegate.CalendarConfigItem> calendarViewConfigItems;
    /**
     * Created in onCreate, so the phone-calendar flag can be read by the time onActivityCreated
     * builds the subscription list.
     */
    private AppSettings commonSettingsSharePrefs;
    private SubscribeIcsCalendarStore subscribeIcsCalendarHelper;
    private TextView finishedText;
    private View topFitStatusBarView;
    private View userAvatarFrame;
    private ImageView userAvatarImage;
    private View messageRedDot;
    private TextView userNameText;
    private ImageView searchIcon;
    private RecyclerView listView;
    private View calendarSettings;

    private CategoryViewModel scheduleCategoryViewModel;
    private CalendarManagerViewModel calendarManagerViewModel;
    private DrawerViewModel drawerViewModel;

    /**
     * Only created when isHeaderEnabled returns true. Otherwise it stays null, which is why the
     * view-mode observer checks it before use.
     */
    private ViewTypeAdapter viewModeAdapter;
    /**
     * Built in onActivityCreated. onRequestPermissionsResult forwards every result to it so it can
     * run its grant or deny callbacks.
     */
    private PermissionHelper<Fragment> readCalendarPermissionHelper;

    /**
     * Public map that clearViewCache empties when the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * One adapter shared by every section. The order of the addSection calls in initFragmentParts
     * is the top-to-bottom order on screen.
     */
    private final CompositeAdapter adapter = new CompositeAdapter();

    /**
     * This and the three getters below feed initViewTypePart. They decide whether the daily and
     * weekly rows show a switch, and that switch's starting state.
     */
    protected boolean isDailySwitchable() {
        return dailySwitchable;
    }

    protected boolean isDailyChecked() {
        return dailyChecked;
    }

    protected boolean isWeeklySwitchable() {
        return weeklySwitchable;
    }

    protected boolean isWeeklyChecked() {
        return weeklyChecked;
    }

    /**
     * Defaults to true. A subclass returning false drops the title and view-type sections, and
     * viewModeAdapter stays null.
     */
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    /**
     * Final, so every subclass inflates the same layout and the ids looked up in initViews are
     * present.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_calendar_drawer;
    }

    /**
     * findViewByIdNoNull and requireNonNull make a missing id fail here at once, rather than later
     * inside a listener.
     */
    @Override
    protected void initViews() {
        topFitStatusBarView = findViewByIdNoNull(R.id.top_fit_status_bar_view);
        userAvatarFrame = findViewByIdNoNull(R.id.fl_user_avatar);
        userAvatarImage = (ImageView) findViewByIdNoNull(R.id.iv_user_avatar);
        messageRedDot = findViewByIdNoNull(R.id.message_red_dot);
        userNameText = (TextView) findViewByIdNoNull(R.id.tv_user_name);
        searchIcon = (ImageView) Objects.requireNonNull(findViewById(R.id.iv_search));
        finishedText = (TextView) Objects.requireNonNull(findViewById(R.id.tv_finished));
        listView = (RecyclerView) Objects.requireNonNull(findViewById(R.id.rv_list));
        calendarSettings = Objects.requireNonNull(findViewById(R.id.calendar_settings));

        // The refresh is delayed 500 ms by scheduleRefresh, so it fires after the search screen
        // has been launched.
        searchIcon.setOnClickListener(v -> {
            AppUtils.launchActivity(getActivity(), ScheduleSearchActivity.class);
            scheduleRefresh();
        });

        // requireNonNull throws if the fragment has no context at this point.
        listView.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getContext())));
        listView.setAdapter(adapter);
    }

    /**
     * Opens calendar settings and then schedules the same delayed refresh tag as the search icon.
     */
    @SuppressLint("CheckResult")
    private void setupCalendarSettingsClick() {
        calendarSettings.setOnClickListener(view -> {
            AppUtils.launchActivity(getActivity(), CalendarSettingsActivity.class);
            scheduleRefresh();
        });
    }

    /**
     * Hands BaseFragment the top status-bar spacer view as the title bar.
     */
    @Override
    protected View getTitleBar() {
        return topFitStatusBarView;
    }

    /**
     * Order matters. View models come first because the parts and observers use them.
     * initFragmentParts must run before observeViewModels, because those observers call
     * scheduleCategoryPart.updateData. Bus registration comes last, so its handlers find
     * calendarViewConfigItems and calendarViewConfigPart already built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModels();
        initReadCalendarPermission();
        initFragmentParts();
        setupCalendarSettingsClick();
        refreshUserAvatar();
        bindUserClicks();
        // When logged out the red dot is left as the layout inflates it, and the unread-count
        // handler ignores events too.
        if (UserSession.isLoggedIn()) {
            updateMessageRedDot(MessagePushManager.getInstance().getCounts().getTotalCount());
        }
        if (UserSession.isLoggedIn())
            userNameText.setText(WMApplication.getApp().getPrefs().getUserName());
        else
            userNameText.setText(R.string.login_text);
        observeViewModels();
        EventBusHelper.register(this);
    }

    /**
     * Runs before onActivityCreated, so getCommonSettings is non-null by the time the subscription
     * items read the phone-calendar flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonSettingsSharePrefs = new AppSettings(getContext());
        SubscribeIcsCalendarDao subscribeIcsCalendarDao = WMApplication.getApp().getDaoSession().getSubscribeIcsCalendarDao();
        subscribeIcsCalendarHelper = new SubscribeIcsCalendarStore(subscribeIcsCalendarDao);
    }

    /**
     * Unregistering here pairs with the register in onActivityCreated. Bus handlers stop touching
     * views once they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        clearViewCache();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Delivered on the main thread because it changes view visibility. It is ignored while logged
     * out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        if (UserSession.isLoggedIn())
            updateMessageRedDot(event.getUnreadCount());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        readCalendarPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected final AppSettings getCommonSettings() {
        return commonSettingsSharePrefs;
    }

    /**
     * Each model comes from getActivityViewModel. The category model is tagged with the subclass's
     * category type before any part reads its categories.
     */
    private void initViewModels() {
        drawerViewModel = (DrawerViewModel) getActivityViewModel(DrawerViewModel.class);
        scheduleCategoryViewModel = (CategoryViewModel) getActivityViewModel(CategoryViewModel.class);
        scheduleCategoryViewModel.setTag(getCategoryType());
        calendarManagerViewModel = (CalendarManagerViewModel) getActivityViewModel(CalendarManagerViewModel.class);
    }

    private void initReadCalendarPermission() {
        // On denial the first callback unchecks the phone-calendar switch at position 0, undoing
        // the user's toggle. On grant the second callback turns the phone-calendar subscription
        // on.
        readCalendarPermissionHelper = new PermissionHelper<Fragment>(this,
                Manifest.permission.READ_CALENDAR,
                16,
                "需要日历权限，是否授予示例日历权限？",
                "无日历权限",
                null,
                s -> {
                    subscribeCalendarPart.setItemChecked(0, false);
                },
                (s, i) -> {
                    setCalendarSubscriptionEnabled(true);
                });
    }

    /**
     * Parts are created in the order of the numbered steps, but added to the adapter in a
     * different order further down.
     */
    private void initFragmentParts() {
        final Context context = Objects.requireNonNull(getContext());
        // 1. 新建日程分类
        CreateCategoryPart addCategoryPart = new CreateCategoryPart(context, adapter, scheduleCategoryViewModel);
        // 2. 日程分类列表
        initScheduleCategoryPart();
        // 3. 日程显示配置项
        initCalendarViewConfig();
        // 4. 订阅日历
        initSubscribeCalendarPart();
        CategoryDividerDelegate dividerPart = new CategoryDividerDelegate(adapter);

        // The title and view-type sections are added before everything else, so they sit at the
        // top when enabled.
        if (isHeaderEnabled()) {
            TitleAdapter titleAdapter = new TitleAdapter(adapter);
            initViewTypePart();

            adapter.addSection(titleAdapter);
            adapter.addSection(viewModeAdapter);
        }

        BindCalendarTitleDelegate calendarFooterPart = new BindCalendarTitleDelegate(Objects.requireNonNull(getContext()), adapter);

        // Screen order below the optional header: create-category row, category list, divider,
        // display toggles, bound-calendar title, subscription list.
        adapter.addSection(addCategoryPart);
        adapter.addSection(scheduleCategoryPart);
        adapter.addSection(dividerPart);
        adapter.addSection(calendarViewConfigPart);
        adapter.addSection(calendarFooterPart);
        adapter.addSection(subscribeCalendarPart);

    }

    /**
     * Builds the category section from the current categories and wires three listeners: check
     * toggles, mode changes and long clicks.
     */
    private void initScheduleCategoryPart() {
        // If the categories have no value yet, the fallback from kotlin.collections.CollectionsKt.emptyList() is used. The observer
        // in observeViewModels replaces it once data arrives.
        List<ScheduleCategoryEntity> scheduleCategories = scheduleCategoryViewModel.getCategories().getValue();
        if (scheduleCategories == null) {
            scheduleCategories = kotlin.collections.CollectionsKt.emptyList();
        }
        scheduleCategoryPart = new ScheduleCategoryPart(adapter, scheduleCategories);
        scheduleCategoryPart.setOnCategoryCheckedListener((scheduleCategoryEntity, toggle) -> {
            // Toggles are dropped while the categories have no value. Otherwise true shows the
            // category and false hides it.
            if (scheduleCategoryViewModel.getCategories().getValue() != null) {
                if (toggle) {
                    scheduleCategoryViewModel.showCategory(scheduleCategoryEntity);
                } else {
                    scheduleCategoryViewModel.hideCategory(scheduleCategoryEntity);
                }
            }
            return Unit.INSTANCE;
        });
        // NORMAL shows the search icon. DRAG swaps it for the finished text. Clicking that text
        // passes the part's current items to reorderCategories. The click listener is reinstalled
        // each time DRAG mode is entered.
        scheduleCategoryPart.setOnModeChangedListener(mode -> {
            switch (mode) {
                case NORMAL:
                    searchIcon.setVisibility(View.VISIBLE);
                    finishedText.setVisibility(View.GONE);
                    break;
                case DRAG:
                    searchIcon.setVisibility(View.GONE);
                    finishedText.setVisibility(View.VISIBLE);
                    finishedText.setOnClickListener(v -> scheduleCategoryPart.dispatchCheckedItems(entities -> {
                        scheduleCategoryViewModel.reorderCategories(entities);
                        return Unit.INSTANCE;
                    }));
                    break;
                default:
                    break;
            }
            return Unit.INSTANCE;
        });
        // Returning true consumes the long click after the popup menu opens.
        scheduleCategoryPart.setOnItemLongClickListener((position, itemView) -> {
            showCategoryPopupMenu(position, itemView);
            return true;
        });
    }

    /**
     * Tag passed to the category view model in initViewModels.
     */
    protected abstract String getCategoryType();

    /**
     * Each item starts from the matching AppThemeManager flag. The listener switches on the item
     * code to write the new state back. Codes outside 0 to 3 only update the item itself.
     */
    private void initCalendarViewConfig() {
        calendarViewConfigItems = kotlin.collections.CollectionsKt.listOf(
                new CalendarConfigDelegate.CalendarConfigItem(0, "节假日", AppThemeManager.INSTANCE.isShowHoliday()),
                new CalendarConfigDelegate.CalendarConfigItem(1, "订阅事件", AppThemeManager.INSTANCE.isShowSubscribedEvents()),
                new CalendarConfigDelegate.CalendarConfigItem(2, "提醒日", AppThemeManager.INSTANCE.isShowReminderDays()),
                new CalendarConfigDelegate.CalendarConfigItem(3, "待办", AppThemeManager.INSTANCE.isShowTodos())
        );
        calendarViewConfigPart = new CalendarConfigDelegate(adapter, calendarViewConfigItems);
        calendarViewConfigPart.setListener((item, checked) -> {
            // The local item is updated first, so the bus handlers below see it as equal when the
            // same value comes back and skip a redundant selectItemById.
            item.setChecked(checked);
            switch (item.getCode()) {
                case 0:
                    AppThemeManager.INSTANCE.setShowHoliday(checked);
                    break;
                case 1:
                    AppThemeManager.INSTANCE.setShowSubscribedEvents(checked);
                    break;
                case 2:
                    AppThemeManager.INSTANCE.setShowReminderDays(checked);
                    break;
                case 3:
                    AppThemeManager.INSTANCE.setShowTodos(checked);
                    break;
            }
        });
    }


    /**
     * Starts empty and is filled by the calendar-settings observer below. Position 0 is always the
     * phone-calendar item from buildSubscribeItems, so it routes to onCalendarSwitchChanged. Every
     * other row routes to onSubscribeItemToggled.
     */
    private void initSubscribeCalendarPart() {
        subscribeCalendarPart = new SubscribeCalendarPart(adapter, kotlin.collections.CollectionsKt.emptyList());
        subscribeCalendarPart.setOnItemCheckedChangeListener((item, position, isChecked) -> {
            if (position == 0) {
                onCalendarSwitchChanged(isChecked);
            } else {
                onSubscribeItemToggled(item, isChecked);
            }
        });
        // The phone-calendar item carries null data, so its long click returns false and opens no
        // menu. Other rows open the sync/edit/delete menu.
        subscribeCalendarPart.setOnItemLongClickListener((item, view) -> {
            if (item.getData() == null)
                return false;
            showSubscribeItemMenu(item, view);
            return true;
        });

        // Null settings are ignored. Each non-null emission rebuilds the whole list, phone item
        // included.
        calendarManagerViewModel.getCalendarSettings().observe(this, calendarSettings -> {
            if (calendarSettings == null)
                return;
            subscribeCalendarPart.updateData(buildSubscribeItems(calendarSettings));
        });
    }

    /**
     * Acts only when the switch disagrees with the stored flag. Turning off (stored true,
     * isChecked false) disables at once. Turning on (stored false, isChecked true) goes through
     * the permission helper, which enables on grant or unchecks on denial.
     */
    private void onCalendarSwitchChanged(boolean isChecked) {
        if (!isChecked && getCommonSettings().isPhoneCalendarEnabled()) {
            setCalendarSubscriptionEnabled(false);
        } else if (isChecked && !getCommonSettings().isPhoneCalendarEnabled()) {
            readCalendarPermissionHelper.ensurePermission();
        }
    }

    /**
     * Both branches store the flag, sync the switch at position 0 and post RefreshEvent. Enabling
     * also calls clearCacheIfNeeded, while disabling calls releasePush.
     */
    private void setCalendarSubscriptionEnabled(boolean enabled) {
        if (enabled) {
            getCommonSettings().setPhoneCalendarEnabled(true);
            subscribeCalendarPart.setItemChecked(0, true);
            WMApplication.getApp().clearCacheIfNeeded();
            RefreshEvent.post();
        } else {
            getCommonSettings().setPhoneCalendarEnabled(false);
            subscribeCalendarPart.setItemChecked(0, false);
            WMApplication.getApp().releasePush();
            RefreshEvent.post();
        }
    }

    /**
     * The hidden flag is the inverse of the switch: unchecking hides. Data of neither type, such
     * as the null on the phone item, changes nothing.
     */
    private void onSubscribeItemToggled(SubscribeCalendarPart.SubscribeItem item, boolean isChecked) {
        if (item.getData() instanceof BindAccount) {
            calendarManagerViewModel.setBindAccountHidden((BindAccount) item.getData(), !isChecked);
        }
        if (item.getData() instanceof SubscribeCalendar) {
            calendarManagerViewModel.setSubscribeCalendarHidden((SubscribeCalendar) item.getData(), !isChecked);
        }
    }

    private void observeViewModels() {
        // Translates the stored view mode into a row index, e.g. mode 5 selects row 1. Values
        // other than 0, 5 and 4 leave the selection as it was.
        drawerViewModel.getViewMode().observe(this, integer -> {
            if (integer == null)
                return;
            if (viewModeAdapter != null) {
                // view mode 0 = month, 5 = daily, 4 = weekly
                switch (integer) {
                    case 0:
                        viewModeAdapter.setSelectedPosition(0);
                        break;
                    case 5:
                        viewModeAdapter.setSelectedPosition(1);
                        break;
                    case 4:
                        viewModeAdapter.setSelectedPosition(2);
                        break;
                    default:
                        break;
                }
            }
        });
        // A null list is swapped for an empty one, so the part never receives null.
        scheduleCategoryViewModel.getCategories().observe(this, scheduleCategoryEntities -> {
            scheduleCategoryPart.updateData(scheduleCategoryEntities == null ? kotlin.collections.CollectionsKt.emptyList() : scheduleCategoryEntities);
        });
    }

    /**
     * The phone-calendar entry always comes first, with theme color 0 and null data. Entries from
     * each setting follow in settings order, and other CalendarSetting types are skipped. For
     * example, one BindAccountSetting with 2 accounts and one SubscribeCalendarSetting with 1
     * calendar give 4 items: phone at 0, accounts at 1 and 2, the subscription at 3.
     */
    private List<SubscribeCalendarPart.SubscribeItem> buildSubscribeItems(List<? extends CalendarSetting> settings) {
        List<SubscribeCalendarPart.SubscribeItem> result = new ArrayList<>();
        result.add(new SubscribeCalendarPart.SubscribeItem("手机日程", ThemeColors.getThemeColor(0), getCommonSettings().isPhoneCalendarEnabled(), null));
        for (CalendarSetting setting : settings) {
            if (setting instanceof BindAccountSetting) {
                addBindAccountItems((BindAccountSetting)setting, result);
            } else if (setting instanceof SubscribeCalendarSetting) {
                addSubscribeCalendarItems((SubscribeCalendarSetting)setting, result);
            }
        }
        return result;
    }

    /**
     * Each account becomes one item, checked when the setting does not hide it, with the account
     * itself as data so toggles and menus can recover it.
     */
    private void addBindAccountItems(BindAccountSetting setting, List<SubscribeCalendarPart.SubscribeItem> items) {
        List<SubscribeCalendarPart.SubscribeItem> collection = new ArrayList<>();
        for (BindAccount item : setting.getBindAccounts()) {
            collection.add(new SubscribeCalendarPart.SubscribeItem(item.getName(), item.getColor(), !setting.isHide(item), item));
        }
        items.addAll(collection);
    }

    /**
     * Same shape as addBindAccountItems, for ICS subscriptions.
     */
    private void addSubscribeCalendarItems(SubscribeCalendarSetting setting, List<SubscribeCalendarPart.SubscribeItem> items) {
        List<SubscribeCalendarPart.SubscribeItem> collection = new ArrayList<>();
        for (SubscribeCalendar item : setting.getSubscribeCalendars()) {
            collection.add(new SubscribeCalendarPart.SubscribeItem(item.getName(), item.getColor(), !setting.isHide(item), item));
        }
        items.addAll(collection);
    }

    /**
     * Three rows: month with no switch, then daily and weekly, whose switches follow the getters
     * above. A click selects the row first, then maps its position to a view mode: 0 to 0, 1 to 5,
     * 2 to 4. Switch changes only reach the daily (1) and weekly (2) hooks.
     */
    private void initViewTypePart() {
        viewModeAdapter = new ViewTypeAdapter(adapter, kotlin.collections.CollectionsKt.listOf(
                new ViewTypeAdapter.ViewTypeItem(R.drawable.selector_calendar_pop_menu_icon_month, "月历视图", false, false),
                new ViewTypeAdapter.ViewTypeItem(R.drawable.selector_calendar_pop_menu_icon_dayly, "每日安排", isDailySwitchable(), isDailyChecked()),
                new ViewTypeAdapter.ViewTypeItem(R.drawable.selector_calendar_pop_menu_icon_weekly, "每周安排", isWeeklySwitchable(), isWeeklyChecked())
        ));
        viewModeAdapter.setOnItemClickListener(position -> {
            viewModeAdapter.setSelectedPosition(position);
            switch (position) {
                case 0: {
                    onViewModeChanged(0);
                    break;
                }
                case 1: {
                    onViewModeChanged(5);
                    break;
                }
                case 2: {
                    onViewModeChanged(4);
                    break;
                }
            }
            return Unit.INSTANCE;
        });
        viewModeAdapter.setOnSwitchListener((position, isChecked) -> {
            switch (position) {
                case 1: {
                    onDailySwitchChanged(isChecked);
                    break;
                }
                case 2: {
                    onWeeklySwitchChanged(isChecked);
                    break;
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Empty hooks. Subclasses override them to react to view-mode clicks and daily/weekly switch
     * changes.
     */
    protected void onViewModeChanged(int viewMode) {
    }

    protected void onDailySwitchChanged(boolean isChecked) {
    }

    protected void onWeeklySwitchChanged(boolean isChecked) {
    }

    /**
     * Delete is offered only when more than one category exists, so the menu never removes the
     * last category. The listener reads the list again at click time. If it is null, nothing
     * happens.
     */
    private void showCategoryPopupMenu(int position, View itemView) {
        MenuPopup popupMenuBuilder = new MenuPopup(getContext())
                .addItem(0, "编辑分类", R.drawable.ic_menu_listedit_onlight)
                .addItem(1, "分类排序", R.drawable.nav_slidebar_onlight);
        List<ScheduleCategoryEntity> scheduleCategories = scheduleCategoryViewModel.getCategories().getValue();
        if (scheduleCategories != null && scheduleCategories.size() > 1) {
            popupMenuBuilder.addItem(2, "删除分类", R.drawable.ic_menu_delete_onlight);
        }
        popupMenuBuilder.build().setListener(item -> {
            List<ScheduleCategoryEntity> payloadList = scheduleCategoryViewModel.getCategories().getValue();
            if (payloadList != null) {
                // position is used directly as an index into the view model's list, so the part's
                // rows must match that list's order.
                ScheduleCategoryEntity entity = payloadList.get(position);
                switch (item.getId()) {
                    case 0:
                        showCategoryRenameDialog(entity);
                        break;
                    case 1:
                        scheduleCategoryPart.startDrag();
                        break;
                    case 2:
                        showCategoryMergeDialog(entity);
                        break;
                }
            }
        }).showWithMask(itemView);
    }

    /**
     * A null list is passed as empty. The dialog chooses between deleting the category outright
     * and merging it into another, and each choice maps to one view model call.
     */
    private void showCategoryMergeDialog(ScheduleCategoryEntity entity) {
        Context context = Objects.requireNonNull(getContext());
        List<ScheduleCategoryEntity> scheduleCategoryEntities = scheduleCategoryViewModel.getCategories().getValue();
        if (scheduleCategoryEntities == null)
            scheduleCategoryEntities = kotlin.collections.CollectionsKt.emptyList();
        DeleteCategoryDialog.OnCategoryActionListener listener = new DeleteCategoryDialog.OnCategoryActionListener() {
            @Override
            public void onDeleteAll(ScheduleCategoryEntity scheduleCategoryEntity) {
                scheduleCategoryViewModel.removeCategory(scheduleCategoryEntity);
            }

            @Override
            public void onMerge(ScheduleCategoryEntity deleteCategory, ScheduleCategoryEntity mergeToCategory) {
                scheduleCategoryViewModel.mergeCategories(deleteCategory, mergeToCategory);
            }
        };
        new DeleteCategoryDialog(context, entity, scheduleCategoryEntities, listener)
                .showWithLifecycle(this);
    }

    /**
     * maxWordLength holds the category's theme-color index: toColorInt gives the color,
     * indexOfThemeColor finds its index, and a not-found -1 is clamped to 0. The dialog starts on
     * that index.
     */
    private void showCategoryRenameDialog(final ScheduleCategoryEntity scheduleCategoryEntity) {
        final String name = scheduleCategoryEntity.getCategoryName();
        int colorIndex = ScheduleCategoryKt.toColorInt(scheduleCategoryEntity);
        int maxWordLength = Math.max(0, ThemeColors.indexOfThemeColor(colorIndex));

        EditCategoryDialog.create(Objects.requireNonNull(getContext()))
                .setTitleResource(R.string.dialog_title_edit_schedule_category)
                .setHintResource(R.string.hint_input_schedule_category_name)
                .setText(scheduleCategoryEntity.getCategoryName())
                .setColorType(maxWordLength)
                .setListener((dialog, didEdit, inputText, selectedIndex) -> {
                    // A cancelled dialog or empty input returns without dismissing or saving.
                    if (!didEdit || TextUtils.isEmpty(inputText)) return;

                    // Saves only when the trimmed input differs from the old name or a different
                    // color index was picked. For example, old name "Work" with input " Work " and
                    // the same color saves nothing, but the dialog is still dismissed.
                    if (!TextUtils.equals(name, kotlin.text.StringsKt.trim(inputText).toString()) || maxWordLength != selectedIndex) {
                        // The edits go onto the object returned by copy(), not onto the entity
                        // taken from the view model's list.
                        ScheduleCategoryEntity cpy = scheduleCategoryEntity.copy();
                        cpy.setCategoryName(inputText);
                        ScheduleCategoryKt.setColorFromInt(cpy, ThemeColors.getThemeColor(selectedIndex));
                        scheduleCategoryViewModel.saveCategory(cpy);
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Action ids match showSubscribeItemMenu: 0 syncs, 1 edits, 2 asks to delete. Each data type
     * has its own handlers, and unknown ids do nothing.
     */
    private void onSubscribeItemAction(SubscribeCalendarPart.SubscribeItem item, int actionId) {
        Object data = item.getData();
        if (data instanceof BindAccount) {
            switch (actionId) {
                case 0:
                    syncBindAccount((BindAccount) data);
                    break;
                case 1:
                    editBindAccount((BindAccount) data);
                    break;
                case 2:
                    showDeleteAccountDialog((BindAccount) data);
                    break;
            }
        }
        if (data instanceof SubscribeCalendar) {
            switch (actionId) {
                case 0:
                    syncSubscribeCalendar((SubscribeCalendar) data);
                    break;
                case 1:
                    editSubscribeCalendar((SubscribeCalendar) data);
                    break;
                case 2:
                    showDeleteSubscribeDialog((SubscribeCalendar) data);
                    break;
            }
        }
    }

    private void showSubscribeItemMenu(SubscribeCalendarPart.SubscribeItem item, View itemView) {
        new MenuPopup(getContext())
                .addItem(0, "手动同步", R.drawable.ic_menu_sync_onlight)
                .addItem(1, "编辑", R.drawable.ic_menu_listedit_onlight)
                .addItem(2, "删除", R.drawable.ic_menu_delete_onlight)
                .build()
                .setListener(menuItem -> onSubscribeItemAction(item, menuItem.getId()))
                .showWithMask(itemView);
    }

    /**
     * Builds a CalDAV account from the stored credentials and the client's server URL, then binds
     * it through the view model's sync manager. Progress and results go to AccountSyncCallback.
     */
    private void addBindAccount(BindAccount bindAccount) {
        CalAccount calDavAccount = new CalAccount();
        calDavAccount.setAccount(bindAccount.getAccount());
        calDavAccount.setPassword(bindAccount.getPassword());
        calDavAccount.setServer(CalDavClient.Companion.serverUrl());
        CalSyncManager calDavClient = calendarManagerViewModel.getCalDavClient();
        Context context = Objects.requireNonNull(getContext());
        calDavClient.bind(calDavAccount, new CalendarManagerFragment.AccountSyncCallback(context, calendarManagerViewModel.getCalDavClient()));
    }

    /**
     * Creates an ICS subscription for the current user from the URL and binds it through the view
     * model's subscribe manager.
     */
    private void addSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        SubscribeIcsCalendar calendar = new SubscribeIcsCalendar();
        calendar.setUserId(UserSession.getUserIdLong());
        calendar.setUrl(subscribeCalendar.getUrl());
        IcsSyncManager subscribeManager = calendarManagerViewModel.getSubscribeManager();
        subscribeManager.bind(calendar, new CalendarManagerFragment.SubscribeSyncListener(Objects.requireNonNull(getContext())));
    }

    /**
     * Deletion only runs from the positive button. The dialog is dismissed before the delete
     * starts.
     */
    private void showDeleteAccountDialog(BindAccount data) {
        CustomAlertDialog.newBuilder(Objects.requireNonNull(getContext())).setMessageText("是否删除帐号？").setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            deleteBindAccount(data);
        }).show();
    }

    private void showDeleteSubscribeDialog(SubscribeCalendar data) {
        CustomAlertDialog.newBuilder(Objects.requireNonNull(getContext())).setMessageText("是否删除帐号？").setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            deleteSubscribeCalendar(data);
        }).show();
    }

    /**
     * Zero or a negative count hides the dot, and any positive count shows it.
     */
    private void updateMessageRedDot(int unreadMsgCount) {
        if (unreadMsgCount <= 0) {
            messageRedDot.setVisibility(View.GONE);
        } else {
            messageRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged-in users get their avatar URL loaded. Otherwise the default user icon is shown.
     */
    private void refreshUserAvatar() {
        if (UserSession.isLoggedIn()) {
            AvatarLoader.loadAvatar(userAvatarImage.getContext(), WMApplication.getApp().getPrefs().getAvatarUrl(), userAvatarImage);
        } else {
            userAvatarImage.setImageResource(R.drawable.ic_nav_home_user);
        }
    }

    /**
     * The avatar always opens the personal center. The name opens it only when logged in, and
     * opens login otherwise.
     */
    private void bindUserClicks() {
        userAvatarFrame.setOnClickListener(v -> navigateToPersonalCenter());
        userNameText.setOnClickListener(v -> {
            if (UserSession.isLoggedIn())
                navigateToPersonalCenter();
            else
                navigateToLogin();
        });
    }

    /**
     * After launching, the refresh tag is posted 200 ms later through the avatar frame's handler.
     */
    private void navigateToLogin() {
        AppUtils.launchActivity(getActivity(), LoginWithAccountActivity.class);
        userAvatarFrame.postDelayed(this::notifyCalendarRefresh, 200);
    }

    private void navigateToPersonalCenter() {
        AppUtils.launchActivity(getContext(), PersonalCenterActivity.class);
        userAvatarFrame.postDelayed(this::notifyCalendarRefresh, 200);
    }

    protected abstract String getRefreshEventTag();

    /**
     * Posts the subclass's refresh tag on TagEvent.sender, for whichever screen listens for that
     * tag.
     */
    protected final void notifyCalendarRefresh() {
        TagEvent.sender.post(getRefreshEventTag());
    }

    /**
     * Waits 500 ms, then posts the refresh tag on the main thread. The returned Disposable is not
     * kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    protected final void scheduleRefresh() {
        Single.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> notifyCalendarRefresh());
    }

    /**
     * The view model runs the deletion and calls back to show the success toast.
     */
    private void deleteBindAccount(BindAccount bindAccount) {
        calendarManagerViewModel.deleteBindAccount(bindAccount, () -> {
            ToastUtils.show(getContext(), "删除成功");
            return Unit.INSTANCE;
        });
    }

    private void deleteSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        calendarManagerViewModel.deleteSubscribeCalendar(subscribeCalendar, () -> {
            ToastUtils.show(getContext(), "删除成功");
            return Unit.INSTANCE;
        });
    }

    /**
     * Runs on the io scheduler. If no CAL account matches, the account is bound afresh and FALSE
     * is emitted. Otherwise it is synced and TRUE is emitted. subscribe() reads neither value.
     */
    private void syncBindAccount(BindAccount bindAccount) {
        Single.create(it -> {
            CalAccount calDavAccount = calendarManagerViewModel.findCalDavAccount(bindAccount);
            if (calDavAccount == null) {
                addBindAccount(bindAccount);
                it.onSuccess(Boolean.FALSE);
                return;
            }
            CalSyncManager calDavClient = calendarManagerViewModel.getCalDavClient();
            Context context = Objects.requireNonNull(getContext());
            calDavClient.sync(calDavAccount, new CalendarManagerFragment.AccountSyncListener(context, true));
            it.onSuccess(Boolean.TRUE);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();

    }

    private void editBindAccount(BindAccount bindAccount) {
        BindAccountEditActivity.launcher.start(Objects.requireNonNull(getContext()), bindAccount);
    }

    /**
     * Looks the subscription up by URL. A missing one is bound through addSubscribeCalendar, and
     * an existing one is synced. Both paths emit TRUE.
     */
    private void syncSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        Single.create(it -> {
            SubscribeIcsCalendar calendar = subscribeIcsCalendarHelper.findByUrl(subscribeCalendar.getUrl());
            if (calendar == null) {
                addSubscribeCalendar(subscribeCalendar);
                it.onSuccess(Boolean.TRUE);
                return;
            }
            IcsSyncManager subscribeManager = calendarManagerViewModel.getSubscribeManager();
            subscribeManager.sync(calendar, new CalendarManagerFragment.SubscribeSyncListener(Objects.requireNonNull(getContext())));
            it.onSuccess(Boolean.TRUE);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private void editSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        SubscribeCalendarEditActivity.launcher.start(Objects.requireNonNull(getContext()), subscribeCalendar);
    }

    /**
     * A Url event only triggers a reload from the stored avatar URL. The DisplayName handler below
     * sets the name straight from its event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserAvatarChangeEvent(Url event) {
        refreshUserAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserNameChangeEvent(DisplayName event) {
        userNameText.setText(event.getName());
    }

    /**
     * Back the four protected getters read by initViewTypePart.
     */
    private boolean dailySwitchable;
    private boolean dailyChecked;
    private boolean weeklySwitchable;
    private boolean weeklyChecked;

    /**
     * Each of the four handlers compares one display item, found by fixed index, with its event's
     * value. Only when they differ does it update the item and ask the section to refresh it by
     * code. SwitchEvent maps to index 2, ToggleEvent to 0, EnabledEvent to 1 and VisibilityEvent
     * to 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onShowReminderChangeEvent(SwitchEvent event) {
        if (calendarViewConfigItems.get(2).isChecked() != event.isSelected()) {
            calendarViewConfigItems.get(2).setChecked(event.isSelected());
            calendarViewConfigPart.selectItemById(calendarViewConfigItems.get(2).getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onShowFestivalChangeEvent(ToggleEvent event) {
        if (calendarViewConfigItems.get(0).isChecked() != event.isEnabled()) {
            calendarViewConfigItems.get(0).setChecked(event.isEnabled());
            calendarViewConfigPart.selectItemById(calendarViewConfigItems.get(0).getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onShowSubsChangeEvent(EnabledEvent event) {
        if (calendarViewConfigItems.get(1).isChecked() != event.isActive()) {
            calendarViewConfigItems.get(1).setChecked(event.isActive());
            calendarViewConfigPart.selectItemById(calendarViewConfigItems.get(1).getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onShowPlanChangeEvent(VisibilityEvent event) {
        if (calendarViewConfigItems.get(3).isChecked() != event.isVisible()) {
            calendarViewConfigItems.get(3).setChecked(event.isVisible());
            calendarViewConfigPart.selectItemById(calendarViewConfigItems.get(3).getCode());
        }
    }


    /**
     * A single-row header section. Its layout needs no data, so binding does nothing.
     */
    public static final class TitleAdapter extends CompositeAdapter.Section {

        public TitleAdapter(CompositeAdapter adapter) {
            super(adapter);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_view_type_title, parent, false);
            return new TitleHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // nothing to bind
        }

        public static final class TitleHolder extends RecyclerView.ViewHolder {

            public TitleHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Section listing the view modes. selectedPosition starts at -1, meaning no row is highlighted
     * until the observer or a click sets one.
     */
    public static final class ViewTypeAdapter extends CompositeAdapter.Section {

        private final List<ViewTypeItem> items;
        private Function2<? super Integer, ? super Boolean, Unit> onSwitchListener;
        private kotlin.jvm.functions.Function1<? super Integer, Unit> onItemClickListener;

        private int selectedPosition = -1;


        public ViewTypeAdapter(CompositeAdapter adapter, List<ViewTypeItem> items) {
            super(adapter);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The highlight comes from selectedPosition, so rows bound after a selection change still
         * show it. Click and switch callbacks look up the holder's position when fired, not the
         * position captured at bind time.
         */
        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof ViewTypeHolder))
                return;
            ViewTypeItem item = items.get(position);
            ViewTypeHolder viewTypeHolder = (ViewTypeHolder) holder;
            if (viewTypeHolder.getIconView() != null)
                viewTypeHolder.getIconView().setImageResource(item.getIconRes());
            if (viewTypeHolder.getTitleView() != null)
                viewTypeHolder.getTitleView().setText(item.getTitle());
            holder.itemView.setSelected(position == selectedPosition);

            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null)
                    onItemClickListener.invoke(getPosition(holder));
            });

            viewTypeHolder.setSwitchVisible(item.isSwitchable());
            if (item.isSwitchable()) {
                // The state is set before this binding's listener is attached, so the starting
                // value is not reported through it.
                viewTypeHolder.getSwitchButton().setChecked(item.isChecked());
                viewTypeHolder.getSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (onSwitchListener != null)
                        onSwitchListener.invoke(getPosition(holder), isChecked);
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_view_type, parent, false);
            return new ViewTypeHolder(itemView);
        }

        public final void setOnSwitchListener(Function2<? super Integer, ? super Boolean, Unit> onSwitchListener) {
            this.onSwitchListener = onSwitchListener;
        }

        public final void setOnItemClickListener(kotlin.jvm.functions.Function1<? super Integer, Unit> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Clears the old row's highlight, highlights the new one, then stores the index. For
         * example, moving from 0 to 2 unselects row 0's view and selects row 2's. Rows not
         * currently shown pick the state up in bindViewHolder.
         */
        public final void setSelectedPosition(int selectedPosition) {
            deselectView(this.selectedPosition);
            selectView(selectedPosition);
            this.selectedPosition = selectedPosition;
        }

        /**
         * Negative positions are ignored. A null or non-ViewTypeHolder result fails the instanceof
         * check and is skipped.
         */
        private void selectView(int selectedPosition) {
            if (selectedPosition < 0)
                return;
            RecyclerView.ViewHolder selectedHolder = findViewHolder(selectedPosition);
            if (selectedHolder instanceof ViewTypeHolder)
                selectedHolder.itemView.setSelected(true);
        }

        private void deselectView(int deselectPosition) {
            if (deselectPosition < 0)
                return;
            RecyclerView.ViewHolder deselectHolder = findViewHolder(deselectPosition);
            if (deselectHolder instanceof ViewTypeHolder)
                deselectHolder.itemView.setSelected(false);
        }


        /**
         * Fields are final, so rebinding always shows the switch state given at construction.
         */
        public static final class ViewTypeItem {

            private final int iconRes;
            private final boolean hasSwitch;
            private final boolean checked;
            private final String title;

            public ViewTypeItem(int iconRes, String title, boolean hasSwitch, boolean checked) {
                this.iconRes = iconRes;
                this.title = title;
                this.hasSwitch = hasSwitch;
                this.checked = checked;
            }

            public final int getIconRes() {
                return iconRes;
            }

            public final boolean isSwitchable() {
                return hasSwitch;
            }

            public final boolean isChecked() {
                return checked;
            }

            public final String getTitle() {
                return title;
            }
        }


        /**
         * Caches the row's child views. setSwitchVisible shows or hides the label and the switch
         * together.
         */
        public static final class ViewTypeHolder extends RecyclerView.ViewHolder {

            private final ImageView iconView;
            private final TextView titleView;
            private final TextView switchLabel;
            private final SwitchButton switchButton;

            @SuppressWarnings({"FieldCanBeLocal", "unused"})
            private boolean switchVisible;

            public ViewTypeHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                switchLabel = (TextView) itemView.findViewById(R.id.tv_switch_label);
                switchButton = (SwitchButton) itemView.findViewById(R.id.sw_toggle);
            }

            public final ImageView getIconView() {
                return iconView;
            }

            public final SwitchButton getSwitchButton() {
                return switchButton;
            }

            public final TextView getTitleView() {
                return titleView;
            }

            public final void setSwitchVisible(boolean visible) {
                switchVisible = visible;
                if (visible) {
                    switchLabel.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.VISIBLE);
                } else {
                    switchLabel.setVisibility(View.GONE);
                    switchButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the current view mode, starting at 0, the month mode in the drawer's mapping. The
     * drawer observes it to move the highlight.
     */
    public static final class DrawerViewModel extends ViewModel {

        public static final DrawerViewModelFactory Factory = new DrawerViewModelFactory();

        private final MutableLiveData<Integer> viewMode = new MutableLiveData<>();

        public DrawerViewModel() {
            viewMode.setValue(0);
        }

        public final MutableLiveData<Integer> getViewMode() {
            return viewMode;
        }

        public static final class DrawerViewModelFactory {

            private DrawerViewModelFactory() {
            }

            /**
             * Uses the given owner's store with NewInstanceFactory, so repeated calls with the
             * same owner return the same instance.
             */
            public final DrawerViewModel create(ViewModelStoreOwner owner) {
                return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(DrawerViewModel.class);
            }
        }
    }

    /**
     * Has only a private constructor and no members.
     */
    public static final class DrawerCompanion {

        private DrawerCompanion() {
        }

    }
}
