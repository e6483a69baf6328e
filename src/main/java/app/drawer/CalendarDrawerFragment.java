/*
 * Builds a calendar navigation drawer as one RecyclerView whose CompositeAdapter stacks several
 * sections: a view-type menu, schedule categories, display toggles, and phone, bound and
 * subscribed calendars. View models fetched in onCreate supply the categories, calendar settings
 * and current view index. Observers attached for each view lifecycle owner push that data into the
 * sections, and section listeners write user actions back to the view models, AppThemeManager or
 * AppSettings. The call order is fixed: onCreate creates the view models and the permission
 * helper, initViews attaches the adapter, and onViewCreated builds the sections that the observers
 * later fill. Subclasses supply titles and the page name, and receive view-type picks and daily or
 * weekly toggles through empty hooks.
 */
package app.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.BindAccountEditActivity;
import cn.cynevik.calendar.android.bind.activity.SubscribeCalendarEditActivity;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;
import cn.cynevik.calendar.android.more.settings.activity.CalendarSettingsActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleSearchActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import com.kyleduo.switchbutton.SwitchButton;

import app.base.util.UserSession;
import app.ui.adapter.CompositeAdapter;
import app.dialog3.CustomAlertDialog;
import app.calendar.manager.CalendarManagerFragment;
import caldav.CalDavClient;
import app.caldav.sync.CalSyncManager;
import app.schedule.CategoryDividerDelegate;
import app.schedule.CreateCategoryPart;
import app.schedule.ScheduleCategoryPart;
import app.schedule.category.ScheduleCategoryKt;
import app.schedule.model.ThemeColors;
import dialog2.DeleteCategoryDialog;
import dialog2.EditCategoryDialog;
import calendar.AppThemeManager;
import app.events2.EnabledEvent;
import app.events2.SwitchEvent;
import app.events2.TagEvent;
import app.events2.ToggleEvent;
import app.events2.VisibilityEvent;
import app.subscribe.IcsSyncManager;
import app.calendar.CalendarSettingViewModel;
import app.viewmodel2.CountViewModel;
import calendar.config.BindCalendarTitleDelegate;
import calendar.config.CalendarConfigDelegate;
import parts.SubscribeCalendarPart;
import app.menu.MenuPopup;
import app.prefs.AppSettings;
import app.schedule.event.RefreshEvent;
import calendarsetting.CalendarSetting;
import app.calendar.subscribe.SubscribeIcsCalendarStore;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.schedule3.CategoryViewModel;
import app.file.util.ViewHeightUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CalendarDrawerFragment extends BaseFragment implements PermissionHelper.PermissionHost {

    public static final Companion Companion = new Companion(null);
    /**
     * The single adapter behind rvList. It is attached in initViews, and each section registers
     * itself with it through its constructor and addSection in setupRecyclerAdapters.
     */
    private final CompositeAdapter concatAdapter = new CompositeAdapter();
    /**
     * These four defaults feed the daily and weekly menu items through overridable getters. They
     * are never assigned in this class, so they read false unless a subclass overrides a getter.
     */
    private boolean dailyDefaultChecked;
    private boolean dailyDefaultOn;
    private ImageView ivSearch;
    /**
     * Set to true in the constructor. isScheduleCategoryMenuEnabled reads it to decide whether the
     * title and pop-menu sections are added.
     */
    private final boolean scheduleCategoryMenuEnabled;
    private boolean weeklyDefaultChecked;
    private boolean weeklyDefaultOn;
    /**
     * Holds the phone-calendar enabled flag. buildSubscribeItems, onSubscribeToggled and
     * setSubscribeEnabled read or write it.
     */
    private AppSettings mCommonSettingsSharePrefs;

    /**
     * Requests READ_CALENDAR with request code 16. onRequestPermissionsResult forwards results
     * here.
     */
    private PermissionHelper<Fragment> mReadCalendarPermissionHelper;
    /**
     * Looks up existing ICS subscriptions by URL for syncSubscribeCalendar. It is backed by the
     * DAO from the application's DAO session.
     */
    private SubscribeIcsCalendarStore mSubscribeIcsCalendarHelper;
    /**
     * Its second count drives the height of drawerBottomSpace in observeViewModels.
     */
    private CountViewModel mNavigationBarViewModel;
    private RecyclerView rvList;
    private View topFitStatusBarView;

    private PopMenuAdapter mPopMenuAdapter;
    private ScheduleCategoryPart mScheduleCategoryPart;
    private CategoryViewModel mScheduleCategoryViewModel;
    private CalendarSettingViewModel mCalendarManagerViewModel;
    private DrawerViewModel mDrawerViewModel;

    private View calendarSettings;
    private View drawerBottomSpace;
    private TextView tvDrawerTitle;
    private TextView tvFinished;
    /**
     * Each item's position in the list equals its code (0 to 3). The EventBus handlers below rely
     * on this when they index the list by position.
     */
    private List<CalendarConfigDelegate.CalendarConfigItem> mCalendarViewConfigItems;
    private CalendarConfigDelegate mCalendarViewConfigPart;
    private SubscribeCalendarPart mSubscribeCalendarPart;

    public CalendarDrawerFragment() {
        scheduleCategoryMenuEnabled = true;
    }

    /**
     * Creates the four display toggles in code order 0, 1, 2, 3. Their initial checked state is
     * read from the matching AppThemeManager getter, so the drawer opens showing the current theme
     * settings. The delegate gets the same list instance that mCalendarViewConfigItems keeps, so
     * later setChecked calls on these items are seen by both.
     */
    private final void initCalendarViewConfig() {
        mCalendarViewConfigItems = CollectionsKt.listOf(new CalendarConfigDelegate.CalendarConfigItem[]{new CalendarConfigDelegate.CalendarConfigItem(0, "\u8282\u5047\u65e5", AppThemeManager.INSTANCE.isShowHoliday()), new CalendarConfigDelegate.CalendarConfigItem(1, "\u8ba2\u9605\u4e8b\u4ef6", AppThemeManager.INSTANCE.isShowSubscribedEvents()), new CalendarConfigDelegate.CalendarConfigItem(2, "\u63d0\u9192\u65e5", AppThemeManager.INSTANCE.isShowReminderDays()), new CalendarConfigDelegate.CalendarConfigItem(3, "\u5f85\u529e", AppThemeManager.INSTANCE.isShowTodos())});
        CalendarConfigDelegate calendarConfigDelegate = new CalendarConfigDelegate(this.concatAdapter, this.mCalendarViewConfigItems);
        this.mCalendarViewConfigPart = calendarConfigDelegate;
        calendarConfigDelegate.setListener((calendarConfigItem, checked) -> onCalendarViewConfigChanged(calendarConfigItem, checked));
    }

    /**
     * Updates the item's own flag first, then persists the new value by code. For example, code 2
     * with checked false calls setShowReminderDays(false). An unknown code changes only the item
     * and persists nothing.
     */
    private static final void onCalendarViewConfigChanged(CalendarConfigDelegate.CalendarConfigItem calendarConfigItem, boolean checked) {
        calendarConfigItem.setChecked(checked);
        switch(calendarConfigItem.getCode()) {
            case 0:
                AppThemeManager.INSTANCE.setShowHoliday(checked);
                return;
            case 1:
                AppThemeManager.INSTANCE.setShowSubscribedEvents(checked);
                return;
            case 2:
                AppThemeManager.INSTANCE.setShowReminderDays(checked);
                return;
            case 3:
                AppThemeManager.INSTANCE.setShowTodos(checked);
                return;
            default:
                return;
        }
    }

    private final void initReadCalendarPermission() {
        // The first callback receives only the permission and unchecks the phone-calendar row (row
        // 0). The second receives the permission and the request code and calls
        // setSubscribeEnabled(true), which turns the flag on and checks the row. The dialog texts
        // and the rationale are passed through to PermissionHelper as given.
        this.mReadCalendarPermissionHelper = new PermissionHelper<Fragment>(this, "android.permission.READ_CALENDAR", 16, "需要日历权限，是否授予小历日历权限？", "无日历权限", new PermissionHelper.PermissionRationale("小历将会用到您的日历权限", "用于获取手机日历日程，将手机日程保存到小历，从而可以在小历查看手机日程。"), permission -> this.mSubscribeCalendarPart.setItemChecked(0, false), (permission, requestCode) -> this.setSubscribeEnabled(true));
    }

    /**
     * All sections are constructed first and added afterwards. initScheduleCategoryPart reads
     * mScheduleCategoryViewModel, so this method must run after initViewModels. With the menu
     * enabled the final list order is: title, pop menu, create-category header, categories,
     * divider, display toggles, bind title, subscriptions.
     */
    private final void setupRecyclerAdapters() {
        Context context = requireContext();
        CreateCategoryPart categoryHeaderPart = new CreateCategoryPart(context, this.concatAdapter, this.mScheduleCategoryViewModel);
        this.initScheduleCategoryPart();
        this.initCalendarViewConfig();
        this.initSubscribeCalendarPart();
        CategoryDividerDelegate categoryDividerDelegate = new CategoryDividerDelegate(this.concatAdapter);
        // When this is false, initPopMenu never runs and mPopMenuAdapter stays null. That is why
        // every later use of it checks for null.
        if (this.isScheduleCategoryMenuEnabled()) {
            TitleAdapter titleAdapter = new TitleAdapter(this.concatAdapter);
            this.initPopMenu();
            this.concatAdapter.addSection(titleAdapter);
            this.concatAdapter.addSection(this.mPopMenuAdapter);
        }
        Context context2 = requireContext();
        BindCalendarTitleDelegate bindCalendarTitleDelegate = new BindCalendarTitleDelegate(context2, this.concatAdapter);
        // Section order defines the drawer list layout
        this.concatAdapter.addSection(categoryHeaderPart);
        this.concatAdapter.addSection(this.mScheduleCategoryPart);
        this.concatAdapter.addSection(categoryDividerDelegate);
        this.concatAdapter.addSection(this.mCalendarViewConfigPart);
        this.concatAdapter.addSection(bindCalendarTitleDelegate);
        this.concatAdapter.addSection(this.mSubscribeCalendarPart);
    }

    private final void initScheduleCategoryPart() {
        // Seeds the section with the categories already loaded, or an empty list if the LiveData
        // has no value yet. Later changes arrive through the observer in observeViewModels.
        List<ScheduleCategoryEntity> list = this.mScheduleCategoryViewModel.getCategories().getValue();
        List<ScheduleCategoryEntity> categories = list == null ? CollectionsKt.<ScheduleCategoryEntity>emptyList() : list;
        this.mScheduleCategoryPart = new ScheduleCategoryPart(this.concatAdapter, categories);
        this.mScheduleCategoryPart.setOnCategoryCheckedListener((scheduleCategoryEntity, checked) -> {
            // Ignores the toggle while the category list has not loaded yet. Otherwise checked
            // maps to showCategory and unchecked to hideCategory.
            if (this.mScheduleCategoryViewModel.getCategories().getValue() != null) {
                if (checked) {
                    this.mScheduleCategoryViewModel.showCategory(scheduleCategoryEntity);
                } else {
                    this.mScheduleCategoryViewModel.hideCategory(scheduleCategoryEntity);
                }
            }
            return Unit.INSTANCE;
        });
        // NORMAL mode shows the search icon and hides the finish button, and DRAG mode does the
        // reverse. Other modes leave both views as they are.
        this.mScheduleCategoryPart.setOnModeChangedListener(mode -> {
            switch(mode) {
                case NORMAL:
                    this.ivSearch.setVisibility(View.VISIBLE);
                    this.tvFinished.setVisibility(View.GONE);
                    break;
                case DRAG:
                    this.ivSearch.setVisibility(View.GONE);
                    this.tvFinished.setVisibility(View.VISIBLE);
                    // A new click listener is installed each time DRAG mode is entered, replacing
                    // the earlier one. Clicking finish hands the reordered categories to
                    // reorderCategories.
                    this.tvFinished.setOnClickListener(view -> this.mScheduleCategoryPart.dispatchCheckedItems(newOrders -> {
                        this.mScheduleCategoryViewModel.reorderCategories(newOrders);
                        return Unit.INSTANCE;
                    }));
                    break;
                default:
                    break;
            }
            return Unit.INSTANCE;
        });
        // Returning TRUE reports the long press as consumed after the popup menu is shown.
        this.mScheduleCategoryPart.setOnItemLongClickListener((position, itemView) -> {
            this.showCategoryPopupMenu(position, itemView);
            return Boolean.TRUE;
        });
    }

    private final void initSubscribeCalendarPart() {
        // Starts with no rows. The observer on the settings LiveData replaces the data with
        // buildSubscribeItems output, whose row 0 is always the phone calendar.
        this.mSubscribeCalendarPart = new SubscribeCalendarPart(this.concatAdapter, CollectionsKt.emptyList());
        this.mSubscribeCalendarPart.setOnItemCheckedChangeListener((subscribeItem, position, checked) -> {
            // Position 0 is the phone calendar entry
            if (position == 0) {
                this.onSubscribeToggled(checked);
                return;
            }
            // Every other row toggles the hidden state of the bound account or subscribed calendar
            // stored in its data.
            this.setSubscribeVisible(subscribeItem, checked);
        });
        this.mSubscribeCalendarPart.setOnItemLongClickListener((subscribeItem, view) -> {
            // Only the phone-calendar row is built with null data, so that row opens no menu and
            // the long press is not consumed.
            if (subscribeItem.getData() == null) {
                return false;
            }
            this.showSubscribeItemMenu(subscribeItem, view);
            return true;
        });
    }

    private final void initViewModels() {
        // All three view models come from getActivityViewModel. The category and calendar-settings
        // models are keyed by getEventTitle, so each subclass selects its own data set.
        this.mDrawerViewModel = (DrawerViewModel) getActivityViewModel(DrawerViewModel.class);
        this.mScheduleCategoryViewModel = (CategoryViewModel) getActivityViewModel(CategoryViewModel.class);
        this.mScheduleCategoryViewModel.setTag(this.getEventTitle());
        this.mCalendarManagerViewModel = (CalendarSettingViewModel) getActivityViewModel(CalendarSettingViewModel.class);
        this.mCalendarManagerViewModel.setCalendarKey(this.getEventTitle());
        FragmentActivity activity = requireActivity();
        this.mNavigationBarViewModel = CountViewModel.obtain(activity);
    }

    private final void initPopMenu() {
        // The month item uses the mask constructor with 12, so it has no switch and is unchecked.
        // For the daily and weekly items, isXxxDefaultChecked feeds the toggleable argument and
        // isXxxDefaultOn feeds checked, so their switches appear only when a subclass returns
        // true.
        this.mPopMenuAdapter = new PopMenuAdapter(this.concatAdapter, CollectionsKt.listOf(new PopMenuAdapter.ViewItem[]{new PopMenuAdapter.ViewItem(R.drawable.selector_calendar_pop_menu_icon_month, "\u6708\u5386\u89c6\u56fe", false, false, 12, null), new PopMenuAdapter.ViewItem(R.drawable.selector_calendar_pop_menu_icon_dayly, "\u6bcf\u65e5\u5b89\u6392", this.isDailyDefaultChecked(), this.isDailyDefaultOn()), new PopMenuAdapter.ViewItem(R.drawable.selector_calendar_pop_menu_icon_weekly, "\u6bcf\u5468\u5b89\u6392", this.isWeeklyDefaultChecked(), this.isWeeklyDefaultOn())}));
        // A click first moves the highlight and then reports the view type for that row to
        // onPopMenuSelected. A position outside 0 to 2 only moves the highlight.
        this.mPopMenuAdapter.setOnItemClickListener(n -> {
            PopMenuAdapter popMenuAdapter = this.mPopMenuAdapter;
            if (popMenuAdapter != null) {
                popMenuAdapter.selectItem(n);
            }
            // Menu position -> view type: month 0, daily 5, weekly 4
            switch(n) {
                case 0:
                    this.onPopMenuSelected(0);
                    break;
                case 1:
                    this.onPopMenuSelected(5);
                    break;
                case 2:
                    this.onPopMenuSelected(4);
                    break;
                default:
                    break;
            }
            return Unit.INSTANCE;
        });
        PopMenuAdapter popMenuAdapter = this.mPopMenuAdapter;
        if (popMenuAdapter != null) {
            // Only rows 1 (daily) and 2 (weekly) can carry a switch. Changes on them go to
            // onDailyToggled or onWeeklyToggled, and any other position is ignored.
            popMenuAdapter.setOnToggleChangedListener((position, checked) -> {
                switch(position) {
                    case 1:
                        this.onDailyToggled(checked);
                        break;
                    case 2:
                        this.onWeeklyToggled(checked);
                        break;
                    default:
                        break;
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Runs once for each new view lifecycle owner, so these observers are tied to the view and
     * dropped when it is destroyed. LiveData delivers to an observer only while its owner is at
     * least STARTED, which comes after onViewCreated has created the sections these lambdas use.
     */
    private final void observeViewModels(LifecycleOwner lifecycleOwner) {
        this.mDrawerViewModel.getLiveIndex().observe(lifecycleOwner, num -> {
            if (num != null) {
                int index = num.intValue();
                PopMenuAdapter popMenuAdapter = this.mPopMenuAdapter;
                if (popMenuAdapter != null) {
                    // This is the reverse of the click mapping. View type 0 highlights row 0, type
                    // 4 highlights row 2, and type 5 highlights row 1. Any other index leaves the
                    // highlight unchanged. DrawerViewModel starts at 0, so the month row is
                    // highlighted first.
                    switch(index) {
                        case 0:
                            popMenuAdapter.selectItem(0);
                            break;
                        case 4:
                            popMenuAdapter.selectItem(2);
                            break;
                        case 5:
                            popMenuAdapter.selectItem(1);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        this.mScheduleCategoryViewModel.getCategories().observe(lifecycleOwner, list -> this.mScheduleCategoryPart.updateData(list));
        this.mCalendarManagerViewModel.getSettingsLiveData().observe(lifecycleOwner, list -> this.mSubscribeCalendarPart.updateData(this.buildSubscribeItems(list)));
        // The second count is passed straight to ViewHeightUtil.setHeight as the height of the
        // bottom spacer.
        this.mNavigationBarViewModel.getSecondCount().observe(lifecycleOwner, num -> ViewHeightUtil.setHeight(this.drawerBottomSpace, num));
    }

    /**
     * Action ids match the menu ids built in showSubscribeItemMenu: 0 syncs, 1 opens the editor
     * and 2 asks to delete. Data that is neither a BindAccount nor a SubscribeCalendar, and
     * unknown ids, do nothing.
     */
    private final void handleSubscribeAction(SubscribeCalendarPart.SubscribeItem subscribeItem, int action) {
        Object data = subscribeItem.getData();
        if (data instanceof BindAccount) {
            switch(action) {
                case 0:
                    this.syncBindAccount((BindAccount)data);
                    return;
                case 1:
                    this.openBindAccountEdit((BindAccount)data);
                    return;
                case 2:
                    this.confirmDeleteAccount((BindAccount)data);
                    return;
                default:
                    return;
            }
        }
        if (data instanceof SubscribeCalendar) {
            switch(action) {
                case 0:
                    this.syncSubscribeCalendar((SubscribeCalendar)data);
                    return;
                case 1:
                    this.openSubscribeEdit((SubscribeCalendar)data);
                    return;
                case 2:
                    this.confirmDeleteSubscribe((SubscribeCalendar)data);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Both branches store the flag, set row 0 to match and post RefreshEvent so other screens
     * reload. Enabling also calls clearCacheIfNeeded, and disabling calls releasePush.
     */
    private final void setSubscribeEnabled(boolean enabled) {
        if (enabled) {
            this.getCommonSettings().setPhoneCalendarEnabled(true);
            this.mSubscribeCalendarPart.setItemChecked(0, true);
            WMApplication.getInstance().clearCacheIfNeeded();
            RefreshEvent.post();
            return;
        }
        this.getCommonSettings().setPhoneCalendarEnabled(false);
        this.mSubscribeCalendarPart.setItemChecked(0, false);
        WMApplication.getInstance().releasePush();
        RefreshEvent.post();
    }

    private final void confirmDeleteAccount(BindAccount bindAccount) {
        // The account is deleted only from the positive button. Dismissing the dialog in any other
        // way leaves the account untouched.
        CustomAlertDialog.newBuilder(requireContext()).setMessageText("\u662f\u5426\u5220\u9664\u5e10\u53f7\uff1f").setPositiveButton("\u786e\u5b9a", (di, i) -> {
            di.dismiss();
            this.deleteBindAccount(bindAccount);
        }).show();
    }

    private final void showDeleteCategoryDialog(ScheduleCategoryEntity scheduleCategoryEntity) {
        Context context = requireContext();
        // The dialog receives the whole category list, falling back to empty if it has not loaded.
        // Its merge choice goes to mergeCategories and its delete-all choice goes to
        // removeCategory.
        List<ScheduleCategoryEntity> list = this.mScheduleCategoryViewModel.getCategories().getValue();
        List<ScheduleCategoryEntity> categories = list == null ? CollectionsKt.<ScheduleCategoryEntity>emptyList() : list;
        DeleteCategoryDialog.OnCategoryActionListener listener = new DeleteCategoryDialog.OnCategoryActionListener() {
            @Override
            public void onMerge(ScheduleCategoryEntity deleteCategory, ScheduleCategoryEntity mergeToCategory) {
                CalendarDrawerFragment.this.mScheduleCategoryViewModel.mergeCategories(deleteCategory, mergeToCategory);
            }

            @Override
            public void onDeleteAll(ScheduleCategoryEntity scheduleCategoryEntity) {
                CalendarDrawerFragment.this.mScheduleCategoryViewModel.removeCategory(scheduleCategoryEntity);
            }
        };
        new DeleteCategoryDialog(context, scheduleCategoryEntity, categories, listener).showWithLifecycle(this);
    }

    private final void showCategoryEditDialog(ScheduleCategoryEntity scheduleCategoryEntity) {
        String originalName = scheduleCategoryEntity.getCategoryName();
        // Clamps the theme-color index to at least 0. If the entity's color matches no theme color
        // and the lookup returns a negative index such as -1, the dialog starts on color 0.
        int colorType = Math.max(0, ThemeColors.indexOfThemeColor(ScheduleCategoryKt.toColorInt(scheduleCategoryEntity)));
        EditCategoryDialog.create(requireContext()).setTitleResource(R.string.dialog_title_edit_schedule_category).setHintResource(R.string.hint_input_schedule_category_name).setText(scheduleCategoryEntity.getCategoryName()).setColorType(colorType).setListener((di, confirmed, name, newColorType) -> {
            // When the dialog is not confirmed, or the name is empty, nothing is saved and dismiss
            // is not called here.
            if (confirmed && !TextUtils.isEmpty(name)) {
                // Compares the trimmed name and the color index. For example, an original name
                // "Work" with input " Work " and the same color counts as unchanged, so the dialog
                // just closes without saving.
                if (Intrinsics.areEqual(originalName, StringsKt.trim(name).toString()) && colorType == newColorType) {
                    di.dismiss();
                    return;
                }
                // The change is made on a copy and passed to saveCategory, rather than on the entity
                // held in the current list.
                ScheduleCategoryEntity entity = scheduleCategoryEntity.copy();
                entity.setCategoryName(StringsKt.trim(name).toString());
                ScheduleCategoryKt.setColorFromInt(entity, ThemeColors.getThemeColor(newColorType));
                this.mScheduleCategoryViewModel.saveCategory(entity);
                di.dismiss();
            }
        }).show();
    }

    /**
     * Menu ids 0, 1 and 2 are matched in the listener below. The delete item is added only when
     * more than one category exists, so with a single category the menu offers only edit and sort.
     */
    private final void showCategoryPopupMenu(int position, View anchor) {
        MenuPopup menuPopup = new MenuPopup(this.getContext()).addItem(0, "\u7f16\u8f91\u5206\u7c7b", R.drawable.ic_menu_listedit_onlight).addItem(1, "\u5206\u7c7b\u6392\u5e8f", R.drawable.nav_slidebar_onlight);
        List<ScheduleCategoryEntity> list = this.mScheduleCategoryViewModel.getCategories().getValue();
        if (list != null && list.size() > 1) {
            menuPopup.addItem(2, "\u5220\u9664\u5206\u7c7b", R.drawable.ic_menu_delete_onlight);
        }
        menuPopup.build().setListener(menuItem -> {
            // Reads the list again at click time and uses the long-pressed adapter position
            // directly as an index into it. The section's row order must therefore match the
            // LiveData list order.
            List<ScheduleCategoryEntity> categories = this.mScheduleCategoryViewModel.getCategories().getValue();
            if (categories == null) return;
            ScheduleCategoryEntity entity = categories.get(position);
            switch(menuItem.getId()) {
                case 0:
                    this.showCategoryEditDialog(entity);
                    return;
                case 1:
                    this.mScheduleCategoryPart.startDrag();
                    return;
                case 2:
                    this.showDeleteCategoryDialog(entity);
                    return;
                default:
                    return;
            }
        }).showWithMask(anchor);
    }

    private final void addSubscribeIcsCalendar(SubscribeCalendar subscribeCalendar) {
        // A new ICS record carries only the current user id and the URL. Binding it through the
        // manager goes through SubscribeSyncListener, which receives the requireContext() context.
        SubscribeIcsCalendar subscribeIcsCalendar = new SubscribeIcsCalendar();
        subscribeIcsCalendar.setUserId(UserSession.getUserIdLong());
        subscribeIcsCalendar.setUrl(subscribeCalendar.getUrl());
        IcsSyncManager icsSyncManager = this.mCalendarManagerViewModel.getSubscribeCalendarManager();
        Context context = requireContext();
        icsSyncManager.bind(subscribeIcsCalendar, new CalendarManagerFragment.SubscribeSyncListener(context));
    }

    private final void confirmDeleteSubscribe(SubscribeCalendar subscribeCalendar) {
        CustomAlertDialog.newBuilder(requireContext()).setMessageText("\u662f\u5426\u5220\u9664\u5e10\u53f7\uff1f").setPositiveButton("\u786e\u5b9a", (di, i) -> {
            di.dismiss();
            this.deleteSubscribeCalendar(subscribeCalendar);
        }).show();
    }

    private final void addCalAccount(BindAccount bindAccount) {
        // Builds a CalDAV account from the bound account's name and password plus the fixed server
        // URL. The same manager is passed both to bind the account and to the callback.
        CalAccount calAccount = new CalAccount();
        calAccount.setAccount(bindAccount.getAccount());
        calAccount.setPassword(bindAccount.getPassword());
        calAccount.setServer(CalDavClient.Companion.serverUrl());
        CalSyncManager calSyncManager = this.mCalendarManagerViewModel.getCalDavClient();
        Context context = requireContext();
        CalSyncManager callbackSyncManager = this.mCalendarManagerViewModel.getCalDavClient();
        calSyncManager.bind(calAccount, new CalendarManagerFragment.AccountSyncCallback(context, callbackSyncManager));
    }

    /**
     * Row 0 is always the phone calendar: theme color 0, checked from AppSettings and null data.
     * After it come all bound accounts, then subscribed calendars, in the order of the settings
     * list. Other setting types are skipped. For example, settings [bind with 2 accounts,
     * subscribe with 1 calendar] give 4 rows, with the phone calendar at index 0.
     */
    private final List<SubscribeCalendarPart.SubscribeItem> buildSubscribeItems(List<? extends CalendarSetting> list) {
        List<SubscribeCalendarPart.SubscribeItem> arrayList = new ArrayList<>();
        arrayList.add(new SubscribeCalendarPart.SubscribeItem("\u624b\u673a\u65e5\u7a0b", ThemeColors.getThemeColor(0), this.getCommonSettings().isPhoneCalendarEnabled(), null));
        for (CalendarSetting calendarSetting : list) {
            if (calendarSetting instanceof BindAccountSetting) {
                this.addBindAccountItems((BindAccountSetting)calendarSetting, arrayList);
                continue;
            }
            if (!(calendarSetting instanceof SubscribeCalendarSetting)) continue;
            this.addSubscribeItems((SubscribeCalendarSetting)calendarSetting, arrayList);
        }
        return arrayList;
    }

    private final void showSubscribeItemMenu(SubscribeCalendarPart.SubscribeItem subscribeItem, View view) {
        // Ids 0 (sync), 1 (edit) and 2 (delete) are passed to handleSubscribeAction together with
        // the long-pressed row.
        new MenuPopup(this.getContext()).addItem(0, "\u624b\u52a8\u540c\u6b65", R.drawable.ic_menu_sync_onlight).addItem(1, "\u7f16\u8f91", R.drawable.ic_menu_listedit_onlight).addItem(2, "\u5220\u9664", R.drawable.ic_menu_delete_onlight).build().setListener(menuItem -> this.handleSubscribeAction(subscribeItem, menuItem.getId())).showWithMask(view);
    }

    private final void syncBindAccount(BindAccount bindAccount) {
        // The lookup and sync start run on the io scheduler. When no stored CalDAV account
        // matches, the account is bound as new instead of synced. The emitted Boolean has no
        // consumer in subscribe().
        io.reactivex.Single.create(emitter -> {
            CalAccount calAccount = this.mCalendarManagerViewModel.findCalAccount(bindAccount);
            if (calAccount == null) {
                this.addCalAccount(bindAccount);
                emitter.onSuccess(Boolean.FALSE);
                return;
            }
            CalSyncManager calSyncManager = this.mCalendarManagerViewModel.getCalDavClient();
            Context context = this.requireContext();
            calSyncManager.sync(calAccount, new CalendarManagerFragment.AccountSyncListener(context, true));
            emitter.onSuccess(Boolean.TRUE);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private final void syncSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        // Same flow for ICS subscriptions, matched by URL on the io scheduler. A URL that is not
        // yet stored is bound as a new subscription, and a stored one is synced.
        io.reactivex.Single.create(emitter -> {
            SubscribeIcsCalendar subscribeIcsCalendar = this.mSubscribeIcsCalendarHelper.findByUrl(subscribeCalendar.getUrl());
            if (subscribeIcsCalendar == null) {
                this.addSubscribeIcsCalendar(subscribeCalendar);
                emitter.onSuccess(Boolean.TRUE);
                return;
            }
            IcsSyncManager icsSyncManager = this.mCalendarManagerViewModel.getSubscribeCalendarManager();
            Context context = this.requireContext();
            icsSyncManager.sync(subscribeIcsCalendar, new CalendarManagerFragment.SubscribeSyncListener(context));
            emitter.onSuccess(Boolean.TRUE);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Adds one row per bound account. A row is checked when the account is not hidden, and the
     * account itself is kept as row data for later actions. collectionSizeOrDefault sizes the
     * buffer from the list size.
     */
    private final void addBindAccountItems(BindAccountSetting bindAccountSetting, List<SubscribeCalendarPart.SubscribeItem> list) {
        List<BindAccount> list2 = bindAccountSetting.getBindAccounts();
        ArrayList<SubscribeCalendarPart.SubscribeItem> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
        for (BindAccount bindAccount : list2) {
            arrayList.add(new SubscribeCalendarPart.SubscribeItem(bindAccount.getName(), bindAccount.getColor(), !bindAccountSetting.isHide(bindAccount), bindAccount));
        }
        list.addAll(arrayList);
    }

    /**
     * Adds one row per subscribed calendar, checked unless hidden, with the calendar kept as row
     * data.
     */
    private final void addSubscribeItems(SubscribeCalendarSetting subscribeCalendarSetting, List<SubscribeCalendarPart.SubscribeItem> list) {
        List<SubscribeCalendar> list2 = subscribeCalendarSetting.getSubscribeCalendars();
        ArrayList<SubscribeCalendarPart.SubscribeItem> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
        for (SubscribeCalendar subscribeCalendar : list2) {
            arrayList.add(new SubscribeCalendarPart.SubscribeItem(subscribeCalendar.getName(), subscribeCalendar.getColor(), !subscribeCalendarSetting.isHide(subscribeCalendar), subscribeCalendar));
        }
        list.addAll(arrayList);
    }

    /**
     * Acts only when the switch disagrees with the stored flag. Turning it off while enabled
     * disables the flag at once. Turning it on while disabled only requests the permission, and
     * the permission callback then enables the flag. Matching states do nothing.
     */
    private final void onSubscribeToggled(boolean checked) {
        if (!checked && this.getCommonSettings().isPhoneCalendarEnabled()) {
            this.setSubscribeEnabled(false);
            return;
        }
        if (checked && !this.getCommonSettings().isPhoneCalendarEnabled()) {
            this.mReadCalendarPermissionHelper.ensurePermission();
        }
    }

    private final void setSubscribeVisible(SubscribeCalendarPart.SubscribeItem subscribeItem, boolean visible) {
        Object data = subscribeItem.getData();
        if (data instanceof BindAccount) {
            // The hidden flag is the inverse of the switch: an unchecked row hides that account's
            // events.
            this.mCalendarManagerViewModel.setBindAccountHidden((BindAccount)data, !visible);
        }
        if (data instanceof SubscribeCalendar) {
            this.mCalendarManagerViewModel.setSubscribeCalendarHidden((SubscribeCalendar)data, !visible);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerSafely in onActivityCreated. The @Subscribe handlers stop receiving
        // events after this call.
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(request, permissions, grantResults);
        // The helper matches the request code 16 given in initReadCalendarPermission and then runs
        // its result callbacks.
        this.mReadCalendarPermissionHelper.onRequestPermissionsResult(request, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The title and adapters are set up here, after the view models from onCreate exist. The
        // RecyclerView and adapter are already wired in initViews.
        this.tvDrawerTitle.setText(this.getDrawerTitle());
        this.setupRecyclerAdapters();
        this.setupCalendarSettingsClick();
        this.setupSearchClick();
    }

    @Override
    protected void initViews() {
        this.topFitStatusBarView = findViewByIdNoNull(R.id.top_fit_status_bar_view);
        this.tvDrawerTitle = (TextView) findViewByIdNoNull(R.id.tv_drawer_title);
        this.ivSearch = (ImageView) findViewInContent(R.id.iv_search);
        this.tvFinished = (TextView) findViewInContent(R.id.tv_finished);
        this.rvList = (RecyclerView) findViewInContent(R.id.rv_list);
        this.calendarSettings = findViewInContent(R.id.calendar_settings);
        this.drawerBottomSpace = findViewByIdNoNull(R.id.drawer_bottom_space);
        // A vertical LinearLayoutManager shows all sections as one list in their addSection order.
        this.rvList.setLayoutManager(new LinearLayoutManager(this.requireContext()));
        this.rvList.setAdapter(this.concatAdapter);
    }

    @SuppressLint(value={"CheckResult"})
    protected final void postTagEventDelayed() {
        io.reactivex.Single.timer(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(tick -> this.postTagEvent());
    }

    /**
     * Each of these four handlers mirrors an outside change into one display toggle: index 0 for
     * ToggleEvent, 1 for EnabledEvent, 2 for SwitchEvent and 3 for VisibilityEvent. They update
     * the item and ask the delegate to refresh it by code only when the value differs, and they do
     * not write to AppThemeManager.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public final void onShowFestivalChangeEvent(ToggleEvent toggleEvent) {
        if (this.mCalendarViewConfigItems.get(0).isChecked() != toggleEvent.isEnabled()) {
            this.mCalendarViewConfigItems.get(0).setChecked(toggleEvent.isEnabled());
            this.mCalendarViewConfigPart.selectItemById(this.mCalendarViewConfigItems.get(0).getCode());
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public final void onShowPlanChangeEvent(VisibilityEvent visibilityEvent) {
        if (this.mCalendarViewConfigItems.get(3).isChecked() != visibilityEvent.isVisible()) {
            this.mCalendarViewConfigItems.get(3).setChecked(visibilityEvent.isVisible());
            this.mCalendarViewConfigPart.selectItemById(this.mCalendarViewConfigItems.get(3).getCode());
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public final void onShowReminderChangeEvent(SwitchEvent switchEvent) {
        if (this.mCalendarViewConfigItems.get(2).isChecked() != switchEvent.isSelected()) {
            this.mCalendarViewConfigItems.get(2).setChecked(switchEvent.isSelected());
            this.mCalendarViewConfigPart.selectItemById(this.mCalendarViewConfigItems.get(2).getCode());
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public final void onShowSubsChangeEvent(EnabledEvent enabledEvent) {
        if (this.mCalendarViewConfigItems.get(1).isChecked() != enabledEvent.isActive()) {
            this.mCalendarViewConfigItems.get(1).setChecked(enabledEvent.isActive());
            this.mCalendarViewConfigPart.selectItemById(this.mCalendarViewConfigItems.get(1).getCode());
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Registers this fragment for the @Subscribe handlers below. It pairs with
        // unregisterSafely in onDestroyView.
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = this.getContext();
        this.mCommonSettingsSharePrefs = new AppSettings(context);
        SubscribeIcsCalendarDao subscribeIcsCalendarDao = WMApplication.getInstance().getDaoSession().getSubscribeIcsCalendarDao();
        this.mSubscribeIcsCalendarHelper = new SubscribeIcsCalendarStore(subscribeIcsCalendarDao);
        this.initViewModels();
        this.initReadCalendarPermission();
        // Observed with the fragment itself as owner, so each recreated view gets fresh observers.
        // A null owner, reported after the view is destroyed, is ignored.
        this.getViewLifecycleOwnerLiveData().observe(this, lifecycleOwner -> {
            if (lifecycleOwner != null) {
                this.observeViewModels(lifecycleOwner);
            }
        });
    }

    @SuppressLint(value={"CheckResult"})
    private final void setupCalendarSettingsClick() {
        // Opens the settings screen and then posts the page tag 500 ms later.
        this.calendarSettings.setOnClickListener(view -> {
            AppUtils.launchActivity(this.getActivity(), CalendarSettingsActivity.class);
            this.postTagEventDelayed();
        });
    }

    private final void setupSearchClick() {
        this.ivSearch.setOnClickListener(view -> {
            AppUtils.launchActivity(this.getActivity(), ScheduleSearchActivity.class);
            this.postTagEventDelayed();
        });
    }

    private final void deleteBindAccount(BindAccount bindAccount) {
        // The view model performs the delete. The callback only shows a toast built from
        // getContext().
        this.mCalendarManagerViewModel.deleteBindAccount(bindAccount, () -> {
            ToastUtils.show(this.getContext(), "\u5220\u9664\u6210\u529f");
            return Unit.INSTANCE;
        });
    }

    private final void deleteSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        this.mCalendarManagerViewModel.deleteSubscribeCalendar(subscribeCalendar, () -> {
            ToastUtils.show(this.getContext(), "\u5220\u9664\u6210\u529f");
            return Unit.INSTANCE;
        });
    }

    /**
     * Opens the account editor with the account from the long-pressed row.
     */
    private final void openBindAccountEdit(BindAccount bindAccount) {
        Context context = requireContext();
        BindAccountEditActivity.launcher.start(context, bindAccount);
    }

    private final void openSubscribeEdit(SubscribeCalendar subscribeCalendar) {
        Context context = requireContext();
        SubscribeCalendarEditActivity.launcher.start(context, subscribeCalendar);
    }

    /**
     * The next several methods are overridable hooks and default getters that subclasses use to
     * configure and react to the pop menu.
     */
    protected boolean isDailyDefaultChecked() {
        return this.dailyDefaultChecked;
    }

    protected boolean isScheduleCategoryMenuEnabled() {
        return this.scheduleCategoryMenuEnabled;
    }

    protected boolean isWeeklyDefaultChecked() {
        return this.weeklyDefaultChecked;
    }

    protected boolean isWeeklyDefaultOn() {
        return this.weeklyDefaultOn;
    }

    protected void onDailyToggled(boolean checked) {
    }

    /**
     * Receives view type 0, 5 or 4 for the month, daily and weekly rows. It does nothing by
     * default.
     */
    protected void onPopMenuSelected(int viewType) {
    }

    protected void onWeeklyToggled(boolean checked) {
    }

    @Override
    protected View getTitleBar() {
        return this.topFitStatusBarView;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_calendar_drawer;
    }

    /**
     * Posts the subclass page name through TagEvent.sender. Both screen-launch clicks call this,
     * after the delay.
     */
    protected final void postTagEvent() {
        TagEvent.sender.post(this.getPageName());
    }

    protected abstract String getPageName();

    protected final AppSettings getCommonSettings() {
        return this.mCommonSettingsSharePrefs;
    }

    protected boolean isDailyDefaultOn() {
        return this.dailyDefaultOn;
    }

    protected abstract String getEventTitle();

    protected abstract String getDrawerTitle();

    /**
     * Required by PermissionHelper.PermissionHost, which uses this fragment as its host.
     */
    @Override
    public Fragment getHostFragment() {
        return this;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Holds the index of the current calendar view type. It starts at 0, and observeViewModels
     * maps 0, 4 and 5 onto pop-menu rows.
     */
    public static final class DrawerViewModel extends ViewModel {

        public static final DrawerViewModel.Companion Companion = new DrawerViewModel.Companion(null);
        private final MutableLiveData<Integer> liveIndex = new MutableLiveData<>();

        public DrawerViewModel() {
            this.liveIndex.setValue(0);
        }

        public final MutableLiveData<Integer> getLiveIndex() {
            return this.liveIndex;
        }

        public static final class Companion {

            /**
             * Uses NewInstanceFactory, so the instance is created with the no-argument constructor
             * and shared within the given store owner.
             */
            public final DrawerViewModel create(ViewModelStoreOwner viewModelStoreOwner) {
                return new ViewModelProvider(viewModelStoreOwner, new ViewModelProvider.NewInstanceFactory()).get(DrawerViewModel.class);
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    /**
     * Shows the view-type rows. selectedIndex starts at -1, meaning no row is highlighted.
     * selectItem highlights rows already on screen at once, and bindViewHolder applies the stored
     * index to rows bound later.
     */
    public static final class PopMenuAdapter extends CompositeAdapter.Section {

        private Function1<? super Integer, Unit> onItemClick;
        private Function2<? super Integer, ? super Boolean, Unit> onToggle;
        private final List<ViewItem> items;
        private int selectedIndex;

        public PopMenuAdapter(CompositeAdapter compositeAdapter, List<ViewItem> items) {
            super(compositeAdapter);
            this.items = items;
            this.selectedIndex = -1;
        }

        /**
         * A negative position (such as the initial -1) is skipped. If no PopMenuViewHolder is
         * found for the position, nothing changes here, and the stored index takes effect at the
         * next bind.
         */
        private final void markSelected(int position) {
            if (position < 0) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = this.findViewHolder(position);
            if (viewHolder instanceof PopMenuViewHolder) {
                ((PopMenuViewHolder)viewHolder).itemView.setSelected(true);
            }
        }

        private final void markUnselected(int position) {
            if (position < 0) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = this.findViewHolder(position);
            if (viewHolder instanceof PopMenuViewHolder) {
                ((PopMenuViewHolder)viewHolder).itemView.setSelected(false);
            }
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof PopMenuViewHolder)) {
                return;
            }
            ViewItem viewItem = this.items.get(position);
            PopMenuViewHolder popMenuViewHolder = (PopMenuViewHolder)holder;
            ImageView imageView = popMenuViewHolder.getIconView();
            if (imageView != null) {
                imageView.setImageResource(viewItem.getIconRes());
            }
            TextView titleView = popMenuViewHolder.getTitleView();
            if (titleView != null) {
                titleView.setText(viewItem.getTitle());
            }
            holder.itemView.setSelected(position == this.selectedIndex);
            holder.itemView.setOnClickListener(view -> {
                Function1<? super Integer, Unit> function1 = this.onItemClick;
                if (function1 != null) {
                    // The position is looked up when the row is clicked, not taken from position at
                    // bind time.
                    function1.invoke(this.getPosition(holder));
                }
            });
            PopMenuViewHolder toggleHolder = (PopMenuViewHolder)holder;
            // Non-toggleable rows such as the month row have their label and switch hidden and get
            // no switch listener.
            toggleHolder.setToggleVisible(viewItem.isToggleable());
            if (viewItem.isToggleable()) {
                toggleHolder.getSwitch().setChecked(viewItem.isChecked());
                toggleHolder.getSwitch().setOnCheckedChangeListener((compoundButton, checked) -> {
                    Function2<? super Integer, ? super Boolean, Unit> function2 = this.onToggle;
                    if (function2 != null) {
                        function2.invoke(this.getPosition(holder), checked);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_view_type, parent, false);
            return new PopMenuViewHolder(view);
        }

        /**
         * Clears the old row before marking the new one and then stores the index. For example,
         * with row 0 selected, selectItem(2) unhighlights row 0, highlights row 2 and sets
         * selectedIndex to 2.
         */
        public final void selectItem(int position) {
            this.markUnselected(this.selectedIndex);
            this.markSelected(position);
            this.selectedIndex = position;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public final void setOnToggleChangedListener(Function2<? super Integer, ? super Boolean, Unit> function2) {
            this.onToggle = function2;
        }

        public final void setOnItemClickListener(Function1<? super Integer, Unit> function1) {
            this.onItemClick = function1;
        }

        /**
         * Holds the immutable display data for one menu row. checked is only the initial switch
         * state used at bind time.
         */
        public static final class ViewItem {

            private final int iconRes;
            private final String title;
            private final boolean toggleable;
            private final boolean checked;

            public ViewItem(int iconRes, String title, boolean toggleable, boolean checked) {
                this.iconRes = iconRes;
                this.title = title;
                this.toggleable = toggleable;
                this.checked = checked;
            }

            public ViewItem(int iconRes, String title, boolean toggleable, boolean checked, int mask, DefaultConstructorMarker defaultConstructorMarker) {
                // Kotlin default-argument constructor. Bit 4 of mask forces toggleable to false and
                // bit 8 forces checked to false. The month item passes 12 (4 | 8), so it gets no
                // switch and is unchecked whatever values are passed.
                this(iconRes, title, (mask & 4) != 0 ? false : toggleable, (mask & 8) != 0 ? false : checked);
            }

            public final int getIconRes() {
                return this.iconRes;
            }

            public final boolean isToggleable() {
                return this.toggleable;
            }

            public final boolean isChecked() {
                return this.checked;
            }

            public final String getTitle() {
                return this.title;
            }
        }

        /**
         * Holds the views of one menu row. setToggleVisible shows or hides the switch and its
         * label together.
         */
        public static final class PopMenuViewHolder extends RecyclerView.ViewHolder {

            private boolean toggleVisible;
            private final ImageView iconView;
            private final TextView titleView;
            private final TextView switchLabel;
            private final SwitchButton switchButton;

            public PopMenuViewHolder(View view) {
                super(view);
                this.iconView = (ImageView) view.findViewById(R.id.iv_icon);
                this.titleView = (TextView) view.findViewById(R.id.tv_title);
                View view2 = view.findViewById(R.id.tv_switch_label);
                this.switchLabel = (TextView)view2;
                View view3 = view.findViewById(R.id.sw_toggle);
                this.switchButton = (SwitchButton)view3;
            }

            public final void setToggleVisible(boolean visible) {
                this.toggleVisible = visible;
                if (visible) {
                    this.switchLabel.setVisibility(View.VISIBLE);
                    this.switchButton.setVisibility(View.VISIBLE);
                } else {
                    this.switchLabel.setVisibility(View.GONE);
                    this.switchButton.setVisibility(View.GONE);
                }
            }

            public final ImageView getIconView() {
                return this.iconView;
            }

            public final SwitchButton getSwitch() {
                return this.switchButton;
            }

            public final TextView getTitleView() {
                return this.titleView;
            }
        }
    }

    /**
     * A single-row section that only inflates its title layout and has nothing to bind.
     */
    public static final class TitleAdapter extends CompositeAdapter.Section {

        public TitleAdapter(CompositeAdapter compositeAdapter) {
            super(compositeAdapter);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_view_type_title, parent, false);
            return new TitleViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        }

        public static final class TitleViewHolder extends RecyclerView.ViewHolder {

            public TitleViewHolder(View view) {
                super(view);
            }
        }
    }

}
