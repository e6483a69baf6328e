/*
 * Lists the user's bound sync accounts and subscribed ICS calendars as one checkable list, and
 * lets each row be hidden, synced, edited or deleted. onCreate gets the activity-level
 * CalendarSettingViewModel. Once a view lifecycle owner appears, observeCalendars subscribes to
 * the view model's settings LiveData, and each emission is flattened by buildListItems into
 * adapter rows. Check toggles go back to the view model as hide flags, and the row popup routes to
 * a sync, an edit screen or a confirmed delete. Syncs run on an RxJava io thread through the view
 * model's CalSyncManager or IcsSyncManager, and the three nested listener classes turn their
 * callbacks into toasts and RefreshEvent posts while holding the context only weakly.
 */
package app.calendar.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.BindAccountEditActivity;
import cn.cynevik.calendar.android.bind.activity.CalendarAddActivity;
import cn.cynevik.calendar.android.bind.activity.SubscribeCalendarEditActivity;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;

import adapter.CalendarManagerAdapter;

import caldav.CalDavClient;
import app.dialog3.CustomAlertDialog;
import app.error.AccountBusyException;
import app.error.AccountNotBoundException;
import app.error.AccountUnsupportedException;
import app.error.ClientBusyException;
import app.error.CodedException;

import app.error.UnauthorizedException;
import app.schedule.event.RefreshEvent;
import error.AppException;
import error.SyncBusyException;
import error.UnsupportedFormatException;
import app.calendar.subscribe.SubscribeIcsCalendarStore;
import app.subscribe.IcsSyncManager;
import app.menu.MenuPopup;
import app.menu.PopMenuItem;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import calendarsetting.CalendarSetting;
import app.caldav.CalStore;
import app.caldav.sync.CalSyncManager;
import app.base.util.UserSession;
import app.util.ToastUtils;
import app.calendar.CalendarSettingViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * View fields are filled in onViewCreated, and the view model and ICS store in onCreate. Reading
 * any of them earlier reaches the Kotlin uninitialized-property throw rather than a plain null
 * dereference.
 */
public final class CalendarManagerFragment extends BaseFragment {
    private static final Companion companion = new Companion();
    /**
     * Created once in setupAdapterCallbacks with an empty list. Its rows are then replaced on
     * every settings emission through submitItems.
     */
    private CalendarManagerAdapter mCalendarManagerAdapter;
    /**
     * Handed to the adapter's constructor, so the adapter, not this fragment, decides when the
     * empty view shows.
     */
    private View emptyView;
    private RecyclerView rvCalendarList;
    /**
     * Every view-model call in this class goes through this field: hide flags, deletes, account
     * lookup and the two sync managers.
     */
    private CalendarSettingViewModel mViewModel;
    /**
     * Read only by syncSubscribeCalendarInBackground, to find an already stored ICS calendar by
     * its URL before choosing between bind and sync.
     */
    private SubscribeIcsCalendarStore mSubscribeIcsCalendarHelper;

    @Override
    protected int getLayoutId() {
        // The layout must contain both empty_view and rv_calendar_list, because onViewCreated
        // looks both up with the non-null finder.
        return R.layout.fragment_calendar_manager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Both views must be assigned before setupRecyclerView runs, because setupAdapterCallbacks
        // reads emptyView to build the adapter.
        View emptyView = findViewByIdNoNull(R.id.empty_view);
        Intrinsics.checkNotNullExpressionValue(emptyView, "findViewByIdNoNull(...)");
        this.emptyView = emptyView;
        View calendarList = findViewByIdNoNull(R.id.rv_calendar_list);
        Intrinsics.checkNotNullExpressionValue(calendarList, "findViewByIdNoNull(...)");
        this.rvCalendarList = (RecyclerView) calendarList;
        this.setupToolbar();
        this.setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from BaseFragment's getActivityViewModel and is cast to the
        // settings view model type.
        ViewModel activityViewModel = this.getActivityViewModel(CalendarSettingViewModel.class);
        Intrinsics.checkNotNullExpressionValue(activityViewModel, "getActivityViewModel(...)");
        CalendarSettingViewModel viewModel = (CalendarSettingViewModel) activityViewModel;
        this.mViewModel = viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }

        // Sets the view model's calendar key to a fixed string before anything else reads the view
        // model.
        viewModel.setCalendarKey("CalendarManagerFragment");
        // The store wraps the DAO from the application-wide session and is built once per fragment
        // creation.
        SubscribeIcsCalendarDao dao = WMApplication.getInstance().getDaoSession().getSubscribeIcsCalendarDao();
        Intrinsics.checkNotNullExpressionValue(dao, "getSubscribeIcsCalendarDao(...)");
        this.mSubscribeIcsCalendarHelper = new SubscribeIcsCalendarStore(dao);
        // The observer uses the fragment itself as its owner, so it lives for the whole fragment.
        // Each time a new view lifecycle owner is published, observeCalendars attaches the
        // settings observer to that view owner. The list observer is then dropped together with
        // the view and added again for a recreated view.
        LiveData<LifecycleOwner> ownerLiveData = this.getViewLifecycleOwnerLiveData();
        Function1<Object, Unit> ownerObserver = new Function1<Object, Unit>() {
            public final void onOwner(LifecycleOwner owner) {
                Intrinsics.checkNotNull(owner);
                CalendarManagerFragment.onViewLifecycleOwner(CalendarManagerFragment.this, owner);
            }

            @Override
            public Unit invoke(Object value) {
                this.onOwner((LifecycleOwner) value);
                return Unit.INSTANCE;
            }
        };
        ownerLiveData.observe(this, value -> dispatchOwner(ownerObserver, value));
    }

    /**
     * Bridges the LiveData observer lambda to the Kotlin Function1 that holds the real handler.
     */
    private static final void dispatchOwner(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Same bridge as dispatchOwner, used for the settings list observer.
     */
    private static final void dispatchSettings(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private final void setupToolbar() {
        // Shows the right-hand add icon, whose tap arrives in onRightClick.
        this.setTitleText("第三方日历");
        this.showRightIcon(R.drawable.ic_nav_add);
    }

    @Override
    protected void onRightClick(View v) {
        // Opens the add-calendar screen. No result comes back here; new entries appear through the
        // settings LiveData.
        CalendarAddActivity.Launcher launcher = CalendarAddActivity.launcher;
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        launcher.start(context);
    }

    /**
     * setupAdapterCallbacks must run first because it creates mCalendarManagerAdapter. Reversing
     * the order would reach the uninitialized-adapter throw below.
     */
    private final void setupRecyclerView() {
        this.setupAdapterCallbacks();
        RecyclerView recyclerView = this.rvCalendarList;
        CalendarManagerAdapter adapter = null;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCalendarList");
            recyclerView = null;
        }

        // Rows are laid out in a vertical linear list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        recyclerView = this.rvCalendarList;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvCalendarList");
            recyclerView = null;
        }

        CalendarManagerAdapter currentAdapter = this.mCalendarManagerAdapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCalendarManagerAdapter");
        } else {
            adapter = currentAdapter;
        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the adapter with only the empty view and an empty initial list, then wires both row
     * listeners. Rows arrive later from observeCalendars.
     */
    private final void setupAdapterCallbacks() {
        View empty = this.emptyView;
        CalendarManagerAdapter adapter = null;
        if (empty == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyView");
            empty = null;
        }

        // Kotlin default-argument constructor: only the empty view is given
        CalendarManagerAdapter created = new CalendarManagerAdapter(empty, java.util.Collections.emptyList());
        this.mCalendarManagerAdapter = created;
        // A checkbox toggle on a row becomes a hide or show call in setItemVisible.
        created.setItemCheckedListener((item, isChecked) -> onItemCheckedChange(this, item, isChecked));
        CalendarManagerAdapter currentAdapter = this.mCalendarManagerAdapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCalendarManagerAdapter");
        } else {
            adapter = currentAdapter;
        }

        // A row tap opens the popup menu anchored on the tapped view.
        adapter.setItemClickListener((item, clickedView) -> onItemMenuClick(this, item, clickedView));
    }

    /**
     * Static bridge used by the adapter's check listener. It null-checks the arguments and
     * forwards to the instance method.
     */
    private static final void onItemCheckedChange(CalendarManagerFragment this$0, CalendarManagerAdapter.Item item, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "item");
        this$0.setItemVisible(item, isChecked);
    }

    /**
     * Static bridge used by the adapter's click listener. It forwards the row and its view to
     * showItemPopupMenu.
     */
    private static final void onItemMenuClick(CalendarManagerFragment this$0, CalendarManagerAdapter.Item item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(view, "view");
        this$0.showItemPopupMenu(item, view);
    }

    /**
     * A checked row means visible, so the view model receives the inverse as its hidden flag. For
     * example, unchecking a BindAccount row calls setBindAccountHidden(account, true). A tag of
     * any other type is ignored.
     */
    private void setItemVisible(CalendarManagerAdapter.Item item, boolean isChecked) {
        Object tag = item.getTag();
        if (tag instanceof BindAccount) {
            CalendarSettingViewModel viewModel = this.mViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                viewModel = null;
            }

            viewModel.setBindAccountHidden((BindAccount) tag, !isChecked);
        }

        // Subscribed calendars follow the same inverse rule through their own view-model setter.
        if (tag instanceof SubscribeCalendar) {
            CalendarSettingViewModel viewModel = this.mViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                viewModel = null;
            }

            viewModel.setSubscribeCalendarHidden((SubscribeCalendar) tag, !isChecked);
        }

    }

    /**
     * The menu ids 0, 1 and 2 are the same numbers that onMenuItemSelected switches on for sync,
     * edit and delete. Reordering or renumbering one side requires changing the other.
     */
    private void showItemPopupMenu(CalendarManagerAdapter.Item item, View anchor) {
        new MenuPopup(this.getActivity()).addItem(0, "手动同步", R.drawable.ic_menu_sync_onlight)
                .addItem(1, "编辑", R.drawable.ic_menu_listedit_onlight)
                .addItem(2, "删除", R.drawable.ic_menu_delete_onlight).build()
                .setListener(selected -> onPopupMenuItemClick(this, item, selected))
                .showWithMask(anchor);
    }

    /**
     * Dispatches first on the row's tag type, then on the menu id. For example, id 2 on a
     * SubscribeCalendar row leads to confirmDeleteCalendar. An unknown id, or a tag that is
     * neither type, does nothing.
     */
    private final void onMenuItemSelected(CalendarManagerAdapter.Item item, int itemId) {
        Object tag = item.getTag();
        if (tag instanceof BindAccount) {
            switch(itemId) {
                case 0:
                    this.syncAccount((BindAccount) tag);
                    break;
                case 1:
                    this.openAccountEditor((BindAccount) tag);
                    break;
                case 2:
                    this.confirmDeleteAccount((BindAccount) tag);
            }
        } else if (tag instanceof SubscribeCalendar) {
            switch(itemId) {
                case 0:
                    this.syncSubscribeCalendar((SubscribeCalendar) tag);
                    break;
                case 1:
                    openSubscribeCalendarEditor((SubscribeCalendar) tag);
                    break;
                case 2:
                    confirmDeleteCalendar((SubscribeCalendar) tag);
            }
        }

    }

    /**
     * Only a positive button is set, so the account is deleted only through the confirm path;
     * dismissing the dialog any other way leaves it untouched.
     */
    private void confirmDeleteAccount(BindAccount account) {
        CustomAlertDialog.newBuilder(this.requireContext()).setMessageText("是否删除帐号？").setPositiveButton("确定", (dialog, which) -> onDeleteAccountConfirmed(this, account, dialog, which)).show();
    }

    /**
     * Same confirm-then-delete flow for a subscribed calendar, ending in deleteSubscribeCalendar.
     */
    private void confirmDeleteCalendar(SubscribeCalendar subscribeCalendar) {
        CustomAlertDialog.newBuilder(this.requireContext()).setMessageText("是否删除帐号？").setPositiveButton("确定", (dialog, which) -> onDeleteCalendarConfirmed(this, subscribeCalendar, dialog, which)).show();
    }

    private void syncAccount(BindAccount account) {
        // The sync is started on an io worker, so the account lookup and the bind or sync call
        // stay off the main thread. The emitted value is not read anywhere, and an error (for
        // example a detached fragment) is dropped.
        Observable observable = Observable.create(emitter -> syncAccountInBackground(this, account, emitter));
        observable.subscribeOn(Schedulers.io()).subscribe(value -> { }, error -> { });
    }

    /**
     * Mirrors syncAccount for subscribed calendars. The URL lookup and the bind or sync call run
     * on an io thread, and both the emitted value and any error are discarded.
     */
    private void syncSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        Observable observable = Observable.create(emitter -> syncSubscribeCalendarInBackground(this, subscribeCalendar, emitter));
        observable.subscribeOn(Schedulers.io()).subscribe(value -> { }, error -> { });
    }

    /**
     * Reached from syncAccountInBackground when no stored CalAccount exists yet. It copies the
     * bound account's name and password, sets the server from CalDavClient's companion, and asks
     * the CalSyncManager to bind. The callback gets the same manager, so it can start a sync once
     * the bind succeeds.
     */
    private void addCalAccount(BindAccount bindAccount) {
        CalAccount calAccount = new CalAccount();
        calAccount.setAccount(bindAccount.getAccount());
        calAccount.setPassword(bindAccount.getPassword());
        calAccount.setServer(CalDavClient.Companion.serverUrl());
        CalendarSettingViewModel viewModel = this.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }

        CalSyncManager syncManager = viewModel.getCalDavClient();
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        CalendarSettingViewModel callbackViewModel = this.mViewModel;
        if (callbackViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            callbackViewModel = null;
        }

        // The context given to the callback is kept only through a WeakReference inside
        // AccountSyncCallback.
        syncManager.bind(calAccount, new AccountSyncCallback(context, callbackViewModel.getCalDavClient()));
    }

    /**
     * Builds a new ICS calendar record for the current user's id and the subscription URL, then
     * asks the IcsSyncManager to bind it.
     */
    private void addIcsCalendar(SubscribeCalendar subscribeCalendar) {
        String url = subscribeCalendar.getUrl();
        SubscribeIcsCalendar icsCalendar = new SubscribeIcsCalendar();
        icsCalendar.setUserId(UserSession.getUserIdLong());
        icsCalendar.setUrl(url);
        CalendarSettingViewModel viewModel = this.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }

        IcsSyncManager syncManager = viewModel.getSubscribeCalendarManager();
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        // SubscribeSyncListener implements both manager interfaces, so the same object receives
        // the bind callbacks here and the sync callbacks in the other branch.
        syncManager.bind(icsCalendar, new SubscribeSyncListener(context));
    }

    /**
     * Opens the account edit screen with the row's BindAccount. Changes show up through the
     * settings LiveData, not through a result.
     */
    private void openAccountEditor(BindAccount account) {
        BindAccountEditActivity.Launcher launcher = BindAccountEditActivity.launcher;
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        launcher.start(context, account);
    }

    /**
     * Opens the subscription edit screen with the row's SubscribeCalendar.
     */
    private void openSubscribeCalendarEditor(SubscribeCalendar subscribeCalendar) {
        SubscribeCalendarEditActivity.Launcher launcher = SubscribeCalendarEditActivity.launcher;
        Context context = this.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        launcher.start(context, subscribeCalendar);
    }


    /**
     * Called once per view lifecycle owner. Each non-null settings list replaces the adapter's
     * rows wholesale; a null emission leaves the current rows in place.
     */
    private void observeCalendars(LifecycleOwner owner) {
        CalendarSettingViewModel viewModel = this.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }

        LiveData settingsLiveData = viewModel.getSettingsLiveData();
        Function1<Object, Unit> listObserver = new Function1<Object, Unit>() {
            public final void onItems(List<? extends CalendarSetting> items) {
                if (items != null) {
                    CalendarManagerAdapter adapter = CalendarManagerFragment.getAdapter(CalendarManagerFragment.this);
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mCalendarManagerAdapter");
                        adapter = null;
                    }
                    // Rows are rebuilt from scratch on every emission, so toggling a hide flag in
                    // the view model comes back here as a fresh list.
                    adapter.submitItems(CalendarManagerFragment.toListItems(CalendarManagerFragment.this, items));
                }
            }

            @Override
            public Unit invoke(Object value) {
                this.onItems((List) value);
                return Unit.INSTANCE;
            }
        };

        // Bound to the view owner rather than the fragment, so updates stop once the view is
        // destroyed.
        settingsLiveData.observe(owner, value -> dispatchSettings(listObserver, value));
    }

    /**
     * The view model performs the delete and runs the callback when it finishes, and the callback
     * shows a success toast. No other outcome shows anything here.
     */
    @SuppressLint("CheckResult")
    private final void deleteAccount(BindAccount account) {
        CalendarSettingViewModel viewModel = this.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }

        viewModel.deleteBindAccount(account, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ToastUtils.showSuccessToast(CalendarManagerFragment.this.getActivity(), "删除成功");
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Same pattern for a subscribed calendar. The toast uses getActivity, which may return null
     * once the fragment is detached.
     */
    private final void deleteSubscribeCalendar(SubscribeCalendar subscribeCalendar) {
        CalendarSettingViewModel viewModel = this.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }

        viewModel.deleteSubscribeCalendar(subscribeCalendar, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ToastUtils.showSuccessToast(CalendarManagerFragment.this.getActivity(), "删除成功");
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Flattens the settings groups in their given order. For example, an account group holding A
     * and B followed by a subscription group holding C gives rows A, B, C. Any other
     * CalendarSetting subtype adds nothing, and an empty input gives an empty list.
     */
    private final List<CalendarManagerAdapter.Item> buildListItems(List<? extends CalendarSetting> settings) {
        ArrayList items = new ArrayList();
        Iterator iterator = settings.iterator();

        while(iterator.hasNext()) {
            CalendarSetting setting = (CalendarSetting) iterator.next();
            if (setting instanceof BindAccountSetting) {
                addBindAccountItems((BindAccountSetting) setting, items);
            } else if (setting instanceof SubscribeCalendarSetting) {
                addSubscribeCalendarItems((SubscribeCalendarSetting) setting, items);
            }
        }

        return items;
    }

    private final void addBindAccountItems(BindAccountSetting setting, List<CalendarManagerAdapter.Item> items) {
        Iterable accountItems = setting.getBindAccounts();
        // collectionSizeOrDefault pre-sizes the list to the source's size when it is a Collection,
        // and to 10 otherwise.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(accountItems, 10));
        Iterator iterator = accountItems.iterator();

        while(iterator.hasNext()) {
            BindAccount account = (BindAccount) iterator.next();
            // Each row gets the name, the color, visible = not hidden, and the account itself as
            // its tag. setItemVisible and onMenuItemSelected rely on that tag's type.
            CalendarManagerAdapter.Item item = new CalendarManagerAdapter.Item(account.getName(), account.getColor(), !setting.isHide(account), account);
            destination.add(item);
        }

        items.addAll(destination);
    }

    private final void addSubscribeCalendarItems(SubscribeCalendarSetting setting, List<CalendarManagerAdapter.Item> items) {
        Iterable calendarItems = setting.getSubscribeCalendars();
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(calendarItems, 10));
        Iterator iterator = calendarItems.iterator();

        while(iterator.hasNext()) {
            SubscribeCalendar calendar = (SubscribeCalendar) iterator.next();
            // Same row shape for subscribed calendars, with visibility read from the subscription
            // group's own hide set.
            CalendarManagerAdapter.Item item = new CalendarManagerAdapter.Item(calendar.getName(), calendar.getColor(), !setting.isHide(calendar), calendar);
            destination.add(item);
        }

        items.addAll(destination);
    }

    /**
     * Static bridge from the dialog's positive button. It closes the dialog before starting the
     * delete.
     */
    private static final void onDeleteAccountConfirmed(CalendarManagerFragment this$0, BindAccount account, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(account, "$account");
        dialog.dismiss();
        this$0.deleteAccount(account);
    }

    /**
     * Static bridge for the subscription delete. The dialog closes first, then
     * deleteSubscribeCalendar runs.
     */
    private static final void onDeleteCalendarConfirmed(CalendarManagerFragment this$0, SubscribeCalendar subscribeCalendar, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(subscribeCalendar, "$subscribeCalendar");
        dialog.dismiss();
        this$0.deleteSubscribeCalendar(subscribeCalendar);
    }

    /**
     * Runs on the io thread. If the view model has no stored CalAccount for this bound account, it
     * binds one through addCalAccount and emits false. Otherwise it syncs the stored account
     * directly.
     */
    private static final void syncAccountInBackground(CalendarManagerFragment this$0, BindAccount account, ObservableEmitter it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(account, "$account");
        Intrinsics.checkNotNullParameter(it, "it");
        CalendarSettingViewModel viewModel = this$0.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }

        CalAccount calAccount = viewModel.findCalAccount(account);
        if (calAccount == null) {
            this$0.addCalAccount(account);
            it.onNext(false);
        } else {
            CalendarSettingViewModel currentViewModel = this$0.mViewModel;
            if (currentViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                currentViewModel = null;
            }

            CalSyncManager syncManager = currentViewModel.getCalDavClient();
            Context context = this$0.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
            // The start toast is enabled here because this is a user-started sync. The post-bind
            // sync in AccountSyncCallback passes false because its own onStart has already shown
            // that toast.
            syncManager.sync(calAccount, new AccountSyncListener(context, true));
        }
    }

    /**
     * Runs on the io thread. It looks up the stored ICS calendar by URL: no match means a
     * first-time bind through addIcsCalendar, and a match means a sync. Both branches emit true.
     */
    private static final void syncSubscribeCalendarInBackground(CalendarManagerFragment this$0, SubscribeCalendar subscribeCalendar, ObservableEmitter it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(subscribeCalendar, "$subscribeCalendar");
        Intrinsics.checkNotNullParameter(it, "it");
        SubscribeIcsCalendarStore helper = this$0.mSubscribeIcsCalendarHelper;
        CalendarSettingViewModel viewModel = null;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSubscribeIcsCalendarHelper");
            helper = null;
        }

        SubscribeIcsCalendar icsCalendar = helper.findByUrl(subscribeCalendar.getUrl());
        if (icsCalendar == null) {
            this$0.addIcsCalendar(subscribeCalendar);
            it.onNext(true);
        } else {
            viewModel = this$0.mViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                viewModel = null;
            }

            IcsSyncManager syncManager = viewModel.getSubscribeCalendarManager();
            Context context = this$0.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
            syncManager.sync(icsCalendar, new SubscribeSyncListener(context));
            it.onNext(true);
        }
    }

    /**
     * Static bridge from the popup listener that reduces the chosen PopMenuItem to its numeric id.
     */
    private static final void onPopupMenuItemClick(CalendarManagerFragment this$0, CalendarManagerAdapter.Item item, PopMenuItem menuItem) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        this$0.onMenuItemSelected(item, menuItem.getId());
    }

    // Accessors used by the LiveData observer callbacks
    public static final List toListItems(CalendarManagerFragment $this, List it) {
        return $this.buildListItems(it);
    }

    /**
     * Returns the field as it stands, which is null until setupAdapterCallbacks has run.
     */
    public static final CalendarManagerAdapter getAdapter(CalendarManagerFragment $this) {
        return $this.mCalendarManagerAdapter;
    }

    /**
     * Entry point from the owner observer in onCreate. It forwards the owner so the settings
     * observer is bound to it.
     */
    public static final void onViewLifecycleOwner(CalendarManagerFragment $this, LifecycleOwner owner) {
        $this.observeCalendars(owner);
    }

    /**
     * Callback for the bind step of an account. It toasts on start, on error and on rejection, and
     * after a successful bind it starts a full sync of the same account on an io thread. Every
     * toast is skipped once the weakly held context is gone.
     */
    public static final class AccountSyncCallback implements CalSyncManager.SyncCallback {
        /**
         * The same CalSyncManager that performed the bind. onSuccess reuses it for the follow-up
         * sync.
         */
        private final CalSyncManager calDavClient;
        /**
         * Weak, so a pending callback does not keep the screen alive.
         */
        private final WeakReference<Context> contextRef;

        public AccountSyncCallback(Context context, CalSyncManager calDavClient) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(calDavClient, "calDAVClient");
            this.calDavClient = calDavClient;
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void onCancelled(CalAccount account) {
            Intrinsics.checkNotNullParameter(account, "account");
        }

        @Override
        public void onStart(CalAccount account) {
            Intrinsics.checkNotNullParameter(account, "account");
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                ToastUtils.showToast(context, "开始同步");
            }

        }

        @Override
        public void onSuccess(CalAccount account, long startEventId, CalStore store) {
            Intrinsics.checkNotNullParameter(account, "account");
            Intrinsics.checkNotNullParameter(store, "store");
            Observable observable = Observable.create(emitter -> runSyncInBackground(this, account, emitter));
            observable.subscribeOn(Schedulers.io()).subscribe();
        }

        @Override
        public void onError(CalAccount account, Exception exception) {
            Intrinsics.checkNotNullParameter(account, "account");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                ToastUtils.showErrorToast(context, "同步失败");
            }

        }

        @Override
        public void onRejected(CalAccount account, Exception exception) {
            Intrinsics.checkNotNullParameter(account, "account");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) contextRef.get();
            if (context == null) {
                return;
            }

            String message;
            if (exception instanceof AccountNotBoundException) {
                message = "帐号未绑定";
            } else if (exception instanceof AccountUnsupportedException) {
                message = "未找到同步器";
            } else if (exception instanceof ClientBusyException) {
                message = "正在处理中，请稍候重试";
            } else if (exception instanceof AccountBusyException) {
                message = "同步被拒绝，请稍候重试";
            } else {
                message = "同步被拒绝";
            }

            ToastUtils.showToast(context, message);
        }

        /**
         * With a live context the sync reports through an AccountSyncListener without the start
         * toast. If the context has been collected, the sync still runs, with a null listener.
         */
        private static final void runSyncInBackground(AccountSyncCallback this$0, CalAccount account, ObservableEmitter it) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(account, "$account");
            Intrinsics.checkNotNullParameter(it, "it");
            Context context = (Context) this$0.contextRef.get();
            if (context != null) {
                this$0.calDavClient.sync(account, new AccountSyncListener(context, false));
                return;
            }

            // Without a context the sync runs without a listener.
            this$0.calDavClient.sync(account, null);
        }
    }

    /**
     * Result callback for account syncs. It toasts each outcome and posts a RefreshEvent when data
     * changed. showStartToast decides whether onStart speaks.
     */
    public static final class AccountSyncListener implements CalSyncManager.ResultCallback {
        private final boolean showStartToast;
        private final WeakReference<Context> contextRef;

        public AccountSyncListener(Context context, boolean showStartToast) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.showStartToast = showStartToast;
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void onStart(CalAccount account) {
            Intrinsics.checkNotNullParameter(account, "account");
            if (this.showStartToast) {
                Context context = (Context) this.contextRef.get();
                if (context != null) {
                    ToastUtils.showToast(context, "开始同步");
                }

            }
        }

        @Override
        public void onCancelled(CalAccount account) {
            Intrinsics.checkNotNullParameter(account, "account");
        }

        @Override
        public void onSuccess(CalAccount account, boolean hasChanges, long startTime, CalStore store) {
            Intrinsics.checkNotNullParameter(account, "account");
            Intrinsics.checkNotNullParameter(store, "store");
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                ToastUtils.showSuccessToast(context, "同步完成");
            }

            if (hasChanges) {
                RefreshEvent.instance.post();
            }
        }

        @Override
        public void onRejected(CalAccount account, Exception exception) {
            Intrinsics.checkNotNullParameter(account, "account");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) this.contextRef.get();
            if (context == null) {
                return;
            }

            String message;
            if (exception instanceof AccountNotBoundException) {
                message = "帐号未绑定";
            } else if (exception instanceof AccountUnsupportedException) {
                message = "未找到同步器";
            } else if (exception instanceof ClientBusyException) {
                message = "正在处理中，请稍候重试";
            } else if (exception instanceof AccountBusyException) {
                message = "同步被拒绝，请稍候重试";
            } else {
                message = "同步被拒绝";
            }

            ToastUtils.showToast(context, message);
        }

        @Override
        public void onError(CalAccount account, Exception exception) {
            Intrinsics.checkNotNullParameter(account, "account");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                String message;
                if (exception instanceof UnauthorizedException) {
                    message = "帐号或密码错误";
                } else {
                    message = "同步失败";
                }

                ToastUtils.showErrorToast(context, message);
            }

        }
    }

    /**
     * Serves as both the sync listener and the bind callback for ICS subscriptions. Both bind
     * outcomes are forwarded to sync handlers: onBindDone to onSyncStarted and onBindStarted to
     * onSyncDone. Toasts need the weakly held context, but onSyncDone posts a RefreshEvent whether
     * or not the context is still alive.
     */
    public static final class SubscribeSyncListener implements IcsSyncManager.SyncListener, IcsSyncManager.SyncCallback {
        private final WeakReference<Context> contextRef;

        public SubscribeSyncListener(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void onSyncDone(SubscribeIcsCalendar subscribeIcsCalendar) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Context context = (Context) contextRef.get();
            if (context != null) {
                ToastUtils.showSuccessToast(context, "同步完成");
            }
            // Posted outside the context check, so the calendar view still refreshes after this
            // screen has gone.
            RefreshEvent.instance.post();
        }

        @Override
        public void onSyncCancelled(SubscribeIcsCalendar subscribeIcsCalendar) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
        }

        @Override
        public void onSyncStarted(SubscribeIcsCalendar subscribeIcsCalendar) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Context context = (Context) contextRef.get();
            if (context != null) {
                ToastUtils.showToast(context, "开始同步");
            }
        }

        @Override
        public void onSyncError(SubscribeIcsCalendar subscribeIcsCalendar,
                                 Exception exception) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) contextRef.get();
            if (context != null) {
                if (exception instanceof UnsupportedFormatException) {
                    ToastUtils.showErrorToast(context, "不支持的日历格式");
                } else if (exception instanceof CodedException) {
                    ToastUtils.showErrorToast(context, "网络错误："
                            + ((CodedException) exception).getCode());
                } else {
                    ToastUtils.showErrorToast(context, "同步失败");
                }
            }

        }

        @Override
        public void onBindFailed(SubscribeIcsCalendar subscribeIcsCalendar,
                                 Exception exception) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) contextRef.get();
            if (context != null) {
                String message;
                if (exception instanceof UnsupportedFormatException) {
                    message = "不支持的格式";
                } else if (exception instanceof CodedException) {
                    message = "网络错误：" + ((CodedException) exception).getCode();
                } else {
                    message = "绑定失败";
                }

                ToastUtils.showErrorToast(context, message);
            }

        }

        @Override
        public void onBindStarted(SubscribeIcsCalendar subscribeIcsCalendar) {
            // Forwarding here means a bind-started notification shows the sync-complete toast and
            // posts a refresh.
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            // The manager posts onBindStarted once the calendar is bound and downloaded.
            this.onSyncDone(subscribeIcsCalendar);
        }

        @Override
        public void onSyncAborted(SubscribeIcsCalendar subscribeIcsCalendar,
                                 Exception exception) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                if (exception instanceof AppException) {
                    ToastUtils.showErrorToast(context, "日历未绑定");
                } else if (exception instanceof SyncBusyException) {
                    ToastUtils.showToast(context, "正在处理中，请稍候重试");
                } else {
                    ToastUtils.showErrorToast(context, "同步被拒绝");
                }
            }

        }

        @Override
        public void onBindCancelled(SubscribeIcsCalendar subscribeIcsCalendar) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
        }

        @Override
        public void onBindDone(SubscribeIcsCalendar subscribeIcsCalendar) {
            // Forwarding here means a finished bind shows the sync-started toast.
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            // The manager posts onBindDone as soon as the calendar row is stored, before the download.
            this.onSyncStarted(subscribeIcsCalendar);
        }

        @Override
        public void onBindError(SubscribeIcsCalendar subscribeIcsCalendar,
                          Exception exception) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Context context = (Context) this.contextRef.get();
            if (context == null) {
                return;
            }

            String message;
            if (exception instanceof SyncBusyException) {
                message = "正在处理中，请稍候重试";
            } else {
                message = "同步被拒绝，请稍候重试";
            }

            ToastUtils.showToast(context, message);
        }
    }

    private static final class Companion {
    }
}
