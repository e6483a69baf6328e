/*
 * Lets the user arrange tabs across three lists (home, more and sidebar), each in a five-column
 * grid with add, tap-to-remove and long-press drag reordering, plus a preview of the home tabs.
 * Every edit goes through one HomeTabViewModel, obtained from the host activity in onCreate. The
 * views are bound in initViews and filled in onViewCreated. LiveData observers tied to the view's
 * lifecycle push list changes back into the adapters and the preview. Each non-null state emission
 * also writes a setting-changed flag into a result intent, sets it as the activity result and
 * commits the state on an IO thread.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.CustomAlertDialog;
import app.home.sidebar.TabMappingKt;
import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.main.tab.HomeTabAdapter;
import app.main.tab.HomeTabManagerAdapter;
import app.main.tab.MoreTabAdapter;
import app.main.tab.TodayTabAdapter;
import app.prefs.AppSettings;
import app.tab.MainTabIndicatorAdapter;
import app.tab.TabIndicatorAdapter;

import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TabManagerFragment extends BaseFragment {
    /**
     * One intent instance kept for the fragment's life. SaveTabsObserver rewrites its
     * setting-changed flag and passes this same object to setResult on every state emission.
     */
    private final Intent resultIntent = new Intent();
    /**
     * Set in onCreate. Every read checks it and throws UninitializedPropertyAccessException naming
     * mViewModel while it is still null, so no method that touches it may run before onCreate.
     */
    private HomeTabViewModel viewModel;
    /**
     * The three adapters are created in initHomeTabs, initMoreTabs and initSidebar. Each is also
     * assigned to HomeTabManagerAdapter variables, so each type is a subtype of that shared base,
     * which supplies the add, tap and long-click hooks.
     */
    private HomeTabAdapter homeTabMenuAdapter;
    private MoreTabAdapter morePopupMenuAdapter;
    private TodayTabAdapter sidebarMenuAdapter;
    /**
     * Grids, preview and hint are bound in initViews. Reads throw
     * UninitializedPropertyAccessException with the field's name if initViews has not run.
     */
    private RecyclerView rvHomeTabItems;
    private RecyclerView rvMoreItems;
    private RecyclerView rvSidebarItems;
    private TabView tabPreview;
    private TextView tvTabHiddenHint;

    /**
     * Returns true only when the host activity is a BaseActivity whose theme mode equals
     * THEME_MODE_DARK. A null host or any other activity type gives false. The result only selects
     * the preview's indicator style in createPreviewStyle.
     */
    private final boolean isFromMainActivity() {
        FragmentActivity activity = getActivity();
        BaseActivity baseActivity;
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        } else {
            baseActivity = null;
        }
        return baseActivity != null && baseActivity.getThemeMode() == AppSettings.THEME_MODE_DARK;
    }

    /**
     * Relies on the views bound in initViews and on viewModel set in onCreate. If either is still
     * unset, the first access below throws UninitializedPropertyAccessException.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Sets the title and the right-hand action text. A tap on that action text arrives in
        // onRightClick.
        setTitleText("导航栏定制");
        setTitleRightText("恢复默认");
        // The preview is drawn once here from the model's current state. Later changes reach it
        // only through the home and sidebar observers registered in observeViewModel.
        refreshPreview();
        // Each init method builds its adapter from the model's current list, so the model must
        // already hold its lists at this point.
        initHomeTabs();
        initMoreTabs();
        initSidebar();
    }

    @Override
    protected void initViews() {
        // Each lookup is null-checked before the cast, so an id missing from the layout given by
        // getLayoutId throws here rather than later.
        View rvHomeTabItemsView = findViewByIdNoNull(cn.cynevik.android.R.id.rv_home_tab_items);
        Intrinsics.checkNotNullExpressionValue(rvHomeTabItemsView, "findViewByIdNoNull(...)");
        this.rvHomeTabItems = (RecyclerView) rvHomeTabItemsView;
        View rvMoreItemsView = findViewByIdNoNull(cn.cynevik.android.R.id.rv_more_items);
        Intrinsics.checkNotNullExpressionValue(rvMoreItemsView, "findViewByIdNoNull(...)");
        this.rvMoreItems = (RecyclerView) rvMoreItemsView;
        // The sidebar grid uses the rv_today_drawer_items id and is later paired with
        // TodayTabAdapter in initSidebar.
        View rvTodayDrawerItemsView = findViewByIdNoNull(cn.cynevik.android.R.id.rv_today_drawer_items);
        Intrinsics.checkNotNullExpressionValue(rvTodayDrawerItemsView, "findViewByIdNoNull(...)");
        this.rvSidebarItems = (RecyclerView) rvTodayDrawerItemsView;
        View tabPreviewView = findViewByIdNoNull(cn.cynevik.android.R.id.tab_preview);
        Intrinsics.checkNotNullExpressionValue(tabPreviewView, "findViewByIdNoNull(...)");
        this.tabPreview = (TabView) tabPreviewView;
        View tvTabHiddenHintView = findViewByIdNoNull(cn.cynevik.android.R.id.tv_tab_hidden_hint);
        Intrinsics.checkNotNullExpressionValue(tvTabHiddenHintView, "findViewByIdNoNull(...)");
        this.tvTabHiddenHint = (TextView) tvTabHiddenHintView;
    }

    @Override
    protected void onRightClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The dialog only asks for confirmation. The reset happens in onResetConfirmed, and the
        // negative button has a null listener, so cancelling changes nothing.
        final TabManagerFragment fragment = this;
        CustomAlertDialog.newBuilder(requireActivity()).setMessageText("是否恢复默认设置？").setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onResetConfirmed(fragment, dialog, which)).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is obtained here, before any view exists, so the init methods and the
        // observers that run later can read it.
        HomeTabViewModel.TabRules companion = HomeTabViewModel.Companion;
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        this.viewModel = companion.obtain(activity);
        // Observed with the fragment itself as owner, so this observer lives as long as the
        // fragment. The view lifecycle owner it receives changes with each created view, and
        // AndroidX sets it to null when the view is destroyed.
        LiveData liveDataEvent = getViewLifecycleOwnerLiveData();
        // Skips null owners. For each non-null view lifecycle owner it registers the view model
        // observers against that owner, so they stop when that view is destroyed and are
        // registered again for a new view, with no duplicates on a stale view.
        final class ViewLifecycleObserver extends Lambda implements Function1 {
            public final void accept(LifecycleOwner owner) {
                if (owner != null) {
                    startObserving(TabManagerFragment.this, owner);
                }
            }

            ViewLifecycleObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                accept((LifecycleOwner) value);
                return Unit.INSTANCE;
            }
        }
        Function1 lifecycleObserver = new ViewLifecycleObserver();
        liveDataEvent.observe(this, value -> invokeEventObserver(lifecycleObserver, value));
    }

    /**
     * Registers four observers on the given view lifecycle owner: home tabs, more tabs, sidebar
     * tabs and the whole state. The home and sidebar observers both rebuild the preview from the
     * model's home and sidebar lists, so the preview shows the latest of both.
     */
    private final void observeViewModel(LifecycleOwner owner) {
        HomeTabViewModel viewModel = this.viewModel;
        HomeTabViewModel stateViewModel = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        LiveData data = viewModel.getHomeTabsLiveData();
        // Ignores a null list. For a list it updates the home grid, rebuilds the preview from it
        // and the model's current sidebar tabs, switches between preview and hint by its size,
        // then refreshes the on-screen items of the sidebar and more grids.
        final class HomeTabsObserver extends Lambda implements Function1 {
            public final void accept(List<? extends HomeTab> tabs) {
                if (tabs != null) {
                    TabManagerFragment fragment = TabManagerFragment.this;
                    HomeTabAdapter homeTabAdapter = getHomeTabAdapter(fragment);
                    MoreTabAdapter moreTabAdapter = null;
                    if (homeTabAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mHomeTabMenuAdapter");
                        homeTabAdapter = null;
                    }
                    homeTabAdapter.updateTabs(tabs);
                    TabView view = getTabPreview(fragment);
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tabPreview");
                        view = null;
                    }
                    HomeTabViewModel model = getViewModel(fragment);
                    if (model == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        model = null;
                    }
                    view.updateTabs(TabMappingKt.mapTabs(tabs, model.getSidebarTabs()), false, true);
                    // The hint rule lives in updateHiddenHint. For example, a removal that leaves
                    // one home tab makes this call with 1, which hides the preview.
                    onTabCountChanged(fragment, tabs.size());
                    TodayTabAdapter sidebarAdapter = getSidebarAdapter(fragment);
                    if (sidebarAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
                        sidebarAdapter = null;
                    }
                    // The sidebar and more adapters get no new lists here. They are only asked to
                    // redraw the holders already on screen after the home list changed, and both
                    // were built with the same view model.
                    sidebarAdapter.refreshVisibleHolders();
                    MoreTabAdapter moreAdapter = getMoreTabAdapter(fragment);
                    if (moreAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
                    } else {
                        moreTabAdapter = moreAdapter;
                    }
                    moreTabAdapter.refreshVisibleHolders();
                }
            }

            HomeTabsObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                accept((List) value);
                return Unit.INSTANCE;
            }
        }
        Function1 homeTabsObserver = new HomeTabsObserver();
        data.observe(owner, value -> invokeHomeTabsObserver(homeTabsObserver, value));
        HomeTabViewModel moreViewModel = this.viewModel;
        if (moreViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            moreViewModel = null;
        }
        LiveData moreData = moreViewModel.getMoreTabsLiveData();
        // Unlike the home observer, this does not skip null: a null list becomes an empty list,
        // which clears the more grid.
        final class MoreTabsObserver extends Lambda implements Function1 {
            MoreTabsObserver() {
                super(1);
            }

            public final void accept(List<? extends HomeTab> tabs) {
                MoreTabAdapter adapter = getMoreTabAdapter(TabManagerFragment.this);
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
                    adapter = null;
                }
                // Only the more grid changes; the preview and hint do not depend on the more list.
                adapter.updateTabs(tabs == null ? CollectionsKt.emptyList() : tabs);
            }

            @Override
            public Object invoke(Object value) {
                accept((List) value);
                return Unit.INSTANCE;
            }
        }
        Function1 moreObserver = new MoreTabsObserver();
        moreData.observe(owner, value -> invokeMoreTabsObserver(moreObserver, value));
        HomeTabViewModel sidebarViewModel = this.viewModel;
        if (sidebarViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            sidebarViewModel = null;
        }
        LiveData sidebarData = sidebarViewModel.getSidebarTabsLiveData();
        // A null list becomes an empty list. It updates the sidebar grid and the preview but
        // leaves the hint alone, because the hint depends only on the home tab count.
        final class SidebarTabsObserver extends Lambda implements Function1 {
            public final void accept(List<? extends HomeTab> tabs) {
                if (tabs == null) {
                    tabs = CollectionsKt.emptyList();
                }
                TodayTabAdapter adapter = getSidebarAdapter(TabManagerFragment.this);
                HomeTabViewModel viewModel = null;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
                    adapter = null;
                }
                adapter.updateTabs(tabs);
                TabView view = getTabPreview(TabManagerFragment.this);
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tabPreview");
                    view = null;
                }
                HomeTabViewModel model = getViewModel(TabManagerFragment.this);
                if (model == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    model = null;
                }
                // The preview is rebuilt from home and sidebar lists read back from the model, not
                // from the emitted list, so it matches the model's current state.
                List<HomeTab> homeTabs = model.getHomeTabs();
                HomeTabViewModel sidebarModel = getViewModel(TabManagerFragment.this);
                if (sidebarModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                } else {
                    viewModel = sidebarModel;
                }
                view.updateTabs(TabMappingKt.mapTabs(homeTabs, viewModel.getSidebarTabs()), false, true);
            }

            SidebarTabsObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                accept((List) value);
                return Unit.INSTANCE;
            }
        }
        Function1 sidebarObserver = new SidebarTabsObserver();
        sidebarData.observe(owner, value -> invokeSidebarTabsObserver(sidebarObserver, value));
        HomeTabViewModel stateModel = this.viewModel;
        if (stateModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            stateViewModel = stateModel;
        }
        LiveData liveData = stateViewModel.getStateLiveData();
        // Reacts to each emitted HomeTabConfig. A null config does nothing, and the config's
        // contents are not read: its arrival alone triggers the result update and the commit. If
        // the state LiveData already holds a value when observation starts, LiveData delivers it,
        // so this also runs once then.
        final class SaveTabsObserver extends Lambda implements Function1 {
            /**
             * Runs on the RxJava IO scheduler: commits the model's state, then emits TRUE. If
             * commit throws inside Single.create, the error goes to the Single and onSuccess is
             * not reached.
             */
            private static final void commitTabs(TabManagerFragment fragment, io.reactivex.SingleEmitter emitter) {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                HomeTabViewModel viewModel = getViewModel(fragment);
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    viewModel = null;
                }
                viewModel.commit();
                emitter.onSuccess(Boolean.TRUE);
            }

            public final void onTabsChanged(HomeTabConfig config) {
                if (config != null) {
                    TabManagerFragment fragment = TabManagerFragment.this;
                    HomeTabManagerActivity.HomeTabIntent tabIntent = HomeTabManagerActivity.helper;
                    Intent intent = getResultIntent(fragment);
                    HomeTabViewModel model = getViewModel(fragment);
                    if (model == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        model = null;
                    }
                    // hasPendingChange is read again on each emission, so the flag stored in the
                    // intent follows the latest state.
                    tabIntent.putSettingChanged(intent, model.hasPendingChange());
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        // The same intent is sent again on each emission, so the latest flag is
                        // the one the activity returns.
                        activity.setResult(Activity.RESULT_OK, getResultIntent(fragment));
                    }
                    // commit the changes off the main thread
                    io.reactivex.Single.create(emitter -> commitTabs(fragment, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                }
            }

            SaveTabsObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                onTabsChanged((HomeTabConfig) value);
                return Unit.INSTANCE;
            }
        }
        Function1 saveAndExitObserver = new SaveTabsObserver();
        // Each LiveData callback goes through a static pass-through helper that forwards the value
        // to the observer class.
        liveData.observe(owner, value -> invokeSelectedTabObserver(saveAndExitObserver, value));
    }

    /**
     * These five helpers only check that the wrapped Function1 is non-null and forward the
     * LiveData value to it. The observer classes do all the work.
     */
    private static final void invokeHomeTabsObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void invokeMoreTabsObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void invokeSidebarTabsObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void invokeSelectedTabObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void invokeEventObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Runs on the reset dialog's positive button: it dismisses the dialog, then asks the model to
     * reload. No view is touched here; the grids and preview change only if the reload reaches the
     * LiveData observers.
     */
    private static final void onResetConfirmed(TabManagerFragment fragment, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        dialog.dismiss();
        HomeTabViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        viewModel.reload();
    }

    /**
     * The message names the tab's title and the labels of its current and target placements. Only
     * the positive button runs positiveCallback, after dismissing; the negative button has a null
     * listener, so the tab stays where it is.
     */
    private final void showMoveConfirm(HomeTab tab, HomeTabViewModel.TabPlacement from, HomeTabViewModel.TabPlacement to, Function0<Unit> positiveCallback) {
        CustomAlertDialog.newBuilder(requireActivity())
                .setMessageText("确定要将“" + HomeTabManagerAdapter.Companion.getTabTitle(tab) + "”从" + from.getLabel() + "移动至"
                + to.getLabel() + "吗？").setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onMoveConfirmed(positiveCallback, dialog, which))
                .show();
    }

    /**
     * Dismisses first, then runs the bound move, which is a ConfirmCallback built in moveTab.
     */
    private static final void onMoveConfirmed(Function0 positiveCallback, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(positiveCallback, "$positiveCallback");
        dialog.dismiss();
        positiveCallback.invoke();
    }

    /**
     * With 0 or 1 home tabs, the preview is GONE and the hint is VISIBLE. From 2 tabs up
     * it is the reverse. For example, a count of 1 shows the hint, and a count of 2 shows the
     * preview.
     */
    private final void updateHiddenHint(int homeTabCount) {
        View view = null;
        // Exactly one of the preview and the hint is visible after each call, and both views must
        // already be bound.
        if (homeTabCount <= 1) {
            View preview = this.tabPreview;
            if (preview == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tabPreview");
                preview = null;
            }
            preview.setVisibility(View.GONE);
            View hint = this.tvTabHiddenHint;
            if (hint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTabHiddenHint");
            } else {
                view = hint;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            View preview = this.tabPreview;
            if (preview == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tabPreview");
                preview = null;
            }
            preview.setVisibility(View.VISIBLE);
            View hint = this.tvTabHiddenHint;
            if (hint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTabHiddenHint");
            } else {
                view = hint;
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Decides how a picked tab reaches target. If the model already places it there, nothing
     * happens. If its placement is NONE, onPicked runs at once. Otherwise the user must confirm
     * first. Example: a tab in MORE picked from the home picker shows a dialog from the MORE label
     * to the HOME label, and only on confirm is it added to home.
     */
    private final void moveTab(HomeTab tabId, HomeTabViewModel.TabPlacement target, Function1<? super HomeTab, Unit> onPicked) {
        HomeTabViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        HomeTabViewModel.TabPlacement current = viewModel.getTabPlacement(tabId);
        if (current == target) {
            return;
        }
        if (current == HomeTabViewModel.TabPlacement.NONE) {
            onPicked.invoke(tabId);
            return;
        }
        // ConfirmCallback binds tabId to onPicked, so the dialog can run the move later with no
        // arguments.
        showMoveConfirm(tabId, current, target, new ConfirmCallback(onPicked, tabId));
    }

    /**
     * Style object for the preview. The dark-theme flag from isFromMainActivity goes straight into
     * MainTabIndicatorAdapter.
     */
    private final TabIndicatorAdapter createPreviewStyle() {
        return new MainTabIndicatorAdapter(isFromMainActivity());
    }

    /**
     * Reads the whole state config once, so home and sidebar tabs come from one snapshot. Tab
     * selection is turned off before the tabs are set.
     */
    private final void refreshPreview() {
        HomeTabViewModel viewModel = this.viewModel;
        TabView view = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        HomeTabConfig config = viewModel.getState();
        TabView preview = this.tabPreview;
        if (preview == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabPreview");
            preview = null;
        }
        preview.setTabSelectable(false);
        TabView preview2 = this.tabPreview;
        if (preview2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabPreview");
        } else {
            view = preview2;
        }
        // mapTabs combines the home and sidebar lists into the preview's entries; the home and
        // sidebar observers use the same mapping when they update the preview.
        view.setTabs(TabMappingKt.mapTabs(config.getHomeTabs(), config.getSidebarTabs()), -1, createPreviewStyle());
        // The hint is set from this snapshot's home count. After this, the home observer keeps it
        // in step.
        updateHiddenHint(config.getHomeTabs().size());
    }

    /**
     * Builds the home grid: an adapter from the model's current home tabs, a five-column layout,
     * an add hook, a tap-to-remove hook and long-press drag. initMoreTabs and initSidebar repeat
     * these steps for their own lists.
     */
    private final void initHomeTabs() {
        HomeTabViewModel viewModel = this.viewModel;
        HomeTabManagerAdapter managerAdapter = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        List<HomeTab> homeTabs = viewModel.getHomeTabs();
        this.homeTabMenuAdapter = new HomeTabAdapter(homeTabs);
        RecyclerView recycler = this.rvHomeTabItems;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvHomeTabItems");
            recycler = null;
        }
        HomeTabAdapter homeTabAdapter = this.homeTabMenuAdapter;
        if (homeTabAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHomeTabMenuAdapter");
            homeTabAdapter = null;
        }
        recycler.setAdapter(homeTabAdapter);
        RecyclerView recycler2 = this.rvHomeTabItems;
        if (recycler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvHomeTabItems");
            recycler2 = null;
        }
        Context context = getContext();
        // The same value 5 is passed to ItemTouchCallback below.
        recycler2.setLayoutManager(new GridLayoutManager(context, 5));
        HomeTabManagerAdapter adapter = this.homeTabMenuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHomeTabMenuAdapter");
            adapter = null;
        }
        final TabManagerFragment fragment = this;
        // The add cell opens a picker. A tap on an existing tab removes it from home at once, with
        // no dialog.
        adapter.setAddMenuClickListener(() -> showHomeTabPicker(fragment));
        HomeTabManagerAdapter adapter2 = this.homeTabMenuAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHomeTabMenuAdapter");
            adapter2 = null;
        }
        adapter2.setTabClickListener(tab -> onHomeTabRemoved(fragment, tab));
        HomeTabAdapter homeTabAdapter2 = this.homeTabMenuAdapter;
        if (homeTabAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHomeTabMenuAdapter");
            homeTabAdapter2 = null;
        }
        // When a drag ends, the adapter's id order replaces the model's whole home list, so the
        // model gets the order the user left on screen.
        HomeTabManagerAdapter.ItemTouchCallback.OnDragEndListener dragEndListener = holder -> onHomeDragCleared(fragment, holder);
        HomeTabManagerAdapter.ItemTouchCallback callback = new HomeTabManagerAdapter.ItemTouchCallback(homeTabAdapter2, 5, dragEndListener);
        // The helper is attached to this grid and captured by the long-click listener, which
        // starts a drag on the pressed holder.
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        RecyclerView recycler3 = this.rvHomeTabItems;
        if (recycler3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvHomeTabItems");
            recycler3 = null;
        }
        helper.attachToRecyclerView(recycler3);
        HomeTabManagerAdapter adapter3 = this.homeTabMenuAdapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHomeTabMenuAdapter");
        } else {
            managerAdapter = adapter3;
        }
        managerAdapter.setLongClickListener(holder -> startHomeDrag(helper, holder));
    }

    /**
     * Opens a selector listing what the model returns from getUnusedHomeTabs. A choice goes
     * through onHomeTabPicked and moveTab, which may ask for confirmation before adding.
     */
    private static final void showHomeTabPicker(TabManagerFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        HomeTabViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        List<HomeTab> uniques = viewModel.getUnusedHomeTabs();
        HomeTabSelectorDialog.OnTabSelectedListener listener = tab -> onHomeTabPicked(fragment, tab);
        new HomeTabSelectorDialog(context, uniques, listener).showWithLifecycle(fragment);
    }

    private static final void onHomeTabPicked(TabManagerFragment fragment, HomeTab tab) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tab, "it");
        // HomeTabCallback runs addHomeTab only if moveTab lets the move go ahead.
        fragment.moveTab(tab, HomeTabViewModel.TabPlacement.HOME, new HomeTabCallback(fragment));
    }

    /**
     * Removes the tapped tab from home with no confirmation.
     */
    private static final void onHomeTabRemoved(TabManagerFragment fragment, HomeTab tab) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tab, "it");
        HomeTabViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        viewModel.removeHomeTab(tab);
    }

    /**
     * The holder is only null-checked; the adapter's full id list is what matters.
     */
    private static final void onHomeDragCleared(TabManagerFragment fragment, RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(holder, "it");
        HomeTabViewModel viewModel = fragment.viewModel;
        HomeTabAdapter homeTabAdapter = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        HomeTabAdapter adapter = fragment.homeTabMenuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mHomeTabMenuAdapter");
        } else {
            homeTabAdapter = adapter;
        }
        viewModel.setHomeTabs(homeTabAdapter.getTabIds());
    }

    /**
     * Starts a drag for the long-pressed holder and always returns true.
     */
    private static final boolean startHomeDrag(ItemTouchHelper dragSortHelper, HomeTabManagerAdapter.TabViewHolder holder) {
        Intrinsics.checkNotNullParameter(dragSortHelper, "$dragSortHelper");
        Intrinsics.checkNotNullParameter(holder, "it");
        dragSortHelper.startDrag(holder);
        return true;
    }

    /**
     * Same wiring as initHomeTabs for the more list. The picker, removal and drag-end hooks call
     * the more-list methods of the view model.
     */
    private final void initMoreTabs() {
        HomeTabViewModel viewModel = this.viewModel;
        HomeTabManagerAdapter managerAdapter = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        List<HomeTab> moreTabs = viewModel.getMoreTabs();
        HomeTabViewModel viewModel2 = this.viewModel;
        if (viewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel2 = null;
        }
        // Unlike the home adapter, MoreTabAdapter is also given the view model itself.
        this.morePopupMenuAdapter = new MoreTabAdapter(moreTabs, viewModel2);
        RecyclerView recycler = this.rvMoreItems;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvMoreItems");
            recycler = null;
        }
        MoreTabAdapter moreAdapter = this.morePopupMenuAdapter;
        if (moreAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
            moreAdapter = null;
        }
        recycler.setAdapter(moreAdapter);
        RecyclerView recycler2 = this.rvMoreItems;
        if (recycler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvMoreItems");
            recycler2 = null;
        }
        Context context = getContext();
        recycler2.setLayoutManager(new GridLayoutManager(context, 5));
        HomeTabManagerAdapter adapter = this.morePopupMenuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
            adapter = null;
        }
        final TabManagerFragment fragment = this;
        // The add cell opens the more-list picker, and a tap on an existing tab removes it from
        // the more list with no dialog.
        adapter.setAddMenuClickListener(() -> showMoreTabPicker(fragment));
        HomeTabManagerAdapter adapter2 = this.morePopupMenuAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
            adapter2 = null;
        }
        adapter2.setTabClickListener(tab -> onMoreTabRemoved(fragment, tab));
        MoreTabAdapter moreAdapter2 = this.morePopupMenuAdapter;
        if (moreAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
            moreAdapter2 = null;
        }
        // On drag end, the adapter's id order replaces the model's more list.
        HomeTabManagerAdapter.ItemTouchCallback.OnDragEndListener dragEndListener = holder -> onMoreDragCleared(fragment, holder);
        HomeTabManagerAdapter.ItemTouchCallback callback = new HomeTabManagerAdapter.ItemTouchCallback(moreAdapter2, 5, dragEndListener);
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        RecyclerView recycler3 = this.rvMoreItems;
        if (recycler3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvMoreItems");
            recycler3 = null;
        }
        helper.attachToRecyclerView(recycler3);
        HomeTabManagerAdapter adapter3 = this.morePopupMenuAdapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
        } else {
            managerAdapter = adapter3;
        }
        managerAdapter.setLongClickListener(holder -> startMoreDrag(helper, holder));
    }

    /**
     * Removes the tapped tab from the more list at once, like home removal.
     */
    private static final void onMoreTabRemoved(TabManagerFragment fragment, HomeTab tab) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tab, "it");
        HomeTabViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        viewModel.removeMoreTab(tab);
    }

    /**
     * The adapter's current id order becomes the model's whole more list.
     */
    private static final void onMoreDragCleared(TabManagerFragment fragment, RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(holder, "it");
        HomeTabViewModel viewModel = fragment.viewModel;
        MoreTabAdapter moreTabAdapter = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        MoreTabAdapter adapter = fragment.morePopupMenuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMorePopupMenuAdapter");
        } else {
            moreTabAdapter = adapter;
        }
        viewModel.setMoreTabs(moreTabAdapter.getTabIds());
    }

    /**
     * Starts a drag on the long-pressed holder in the more grid and always returns true.
     */
    private static final boolean startMoreDrag(ItemTouchHelper dragSortHelper, HomeTabManagerAdapter.TabViewHolder holder) {
        Intrinsics.checkNotNullParameter(dragSortHelper, "$dragSortHelper");
        Intrinsics.checkNotNullParameter(holder, "it");
        dragSortHelper.startDrag(holder);
        return true;
    }

    /**
     * Lists the tabs from getUnusedMoreTabs. A choice goes through onMoreTabPicked and moveTab.
     */
    private static final void showMoreTabPicker(TabManagerFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        HomeTabViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        List<HomeTab> uniques = viewModel.getUnusedMoreTabs();
        HomeTabSelectorDialog.OnTabSelectedListener listener = tab -> onMoreTabPicked(fragment, tab);
        new HomeTabSelectorDialog(context, uniques, listener).showWithLifecycle(fragment);
    }

    private static final void onMoreTabPicked(TabManagerFragment fragment, HomeTab tab) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tab, "it");
        // Target MORE: MoreTabCallback adds the tab to the more list once moveTab allows it.
        fragment.moveTab(tab, HomeTabViewModel.TabPlacement.MORE, new MoreTabCallback(fragment));
    }

    /**
     * Same wiring as initHomeTabs for the sidebar list, using TodayTabAdapter and the sidebar
     * methods of the view model.
     */
    private final void initSidebar() {
        HomeTabViewModel viewModel = this.viewModel;
        HomeTabManagerAdapter managerAdapter = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        List<HomeTab> sidebarTabs = viewModel.getSidebarTabs();
        HomeTabViewModel viewModel2 = this.viewModel;
        if (viewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel2 = null;
        }
        // Like the more adapter, TodayTabAdapter also receives the view model.
        this.sidebarMenuAdapter = new TodayTabAdapter(sidebarTabs, viewModel2);
        RecyclerView recycler = this.rvSidebarItems;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvSidebarItems");
            recycler = null;
        }
        TodayTabAdapter sidebarAdapter = this.sidebarMenuAdapter;
        if (sidebarAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
            sidebarAdapter = null;
        }
        recycler.setAdapter(sidebarAdapter);
        RecyclerView recycler2 = this.rvSidebarItems;
        if (recycler2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvSidebarItems");
            recycler2 = null;
        }
        Context context = getContext();
        recycler2.setLayoutManager(new GridLayoutManager(context, 5));
        HomeTabManagerAdapter adapter = this.sidebarMenuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
            adapter = null;
        }
        final TabManagerFragment fragment = this;
        // The add cell opens the sidebar picker, and a tap on an existing tab removes it from the
        // sidebar with no dialog.
        adapter.setAddMenuClickListener(() -> showSidebarTabPicker(fragment));
        HomeTabManagerAdapter adapter2 = this.sidebarMenuAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
            adapter2 = null;
        }
        adapter2.setTabClickListener(tab -> onSidebarTabRemoved(fragment, tab));
        TodayTabAdapter sidebarAdapter2 = this.sidebarMenuAdapter;
        if (sidebarAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
            sidebarAdapter2 = null;
        }
        HomeTabManagerAdapter.ItemTouchCallback.OnDragEndListener dragEndListener = holder -> onSidebarDragCleared(fragment, holder);
        HomeTabManagerAdapter.ItemTouchCallback callback = new HomeTabManagerAdapter.ItemTouchCallback(sidebarAdapter2, 5, dragEndListener);
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        RecyclerView recycler3 = this.rvSidebarItems;
        if (recycler3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvSidebarItems");
            recycler3 = null;
        }
        helper.attachToRecyclerView(recycler3);
        HomeTabManagerAdapter adapter3 = this.sidebarMenuAdapter;
        if (adapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
        } else {
            managerAdapter = adapter3;
        }
        managerAdapter.setLongClickListener(holder -> startSidebarDrag(helper, holder));
    }

    /**
     * Lists the tabs from getUnusedSidebarTabs. A choice goes through onSidebarTabPicked and
     * moveTab.
     */
    private static final void showSidebarTabPicker(TabManagerFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        HomeTabViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        List<HomeTab> uniques = viewModel.getUnusedSidebarTabs();
        HomeTabSelectorDialog.OnTabSelectedListener listener = tab -> onSidebarTabPicked(fragment, tab);
        new HomeTabSelectorDialog(context, uniques, listener).showWithLifecycle(fragment);
    }

    private static final void onSidebarTabPicked(TabManagerFragment fragment, HomeTab tab) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tab, "it");
        // Target SIDEBAR: SidebarTabCallback adds the tab to the sidebar once moveTab allows it.
        fragment.moveTab(tab, HomeTabViewModel.TabPlacement.SIDEBAR, new SidebarTabCallback(fragment));
    }

    /**
     * Removes the tapped tab from the sidebar at once, with no dialog.
     */
    private static final void onSidebarTabRemoved(TabManagerFragment fragment, HomeTab tab) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tab, "it");
        HomeTabViewModel viewModel = fragment.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        viewModel.removeSidebarTab(tab);
    }

    /**
     * The adapter's current id order becomes the model's whole sidebar list. The sidebar observer
     * then rebuilds the preview if the model emits.
     */
    private static final void onSidebarDragCleared(TabManagerFragment fragment, RecyclerView.ViewHolder holder) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(holder, "it");
        HomeTabViewModel viewModel = fragment.viewModel;
        TodayTabAdapter todayTabAdapter = null;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        TodayTabAdapter adapter = fragment.sidebarMenuAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSidebarMenuAdapter");
        } else {
            todayTabAdapter = adapter;
        }
        viewModel.setSidebarTabs(todayTabAdapter.getTabIds());
    }

    /**
     * Starts a drag on the long-pressed holder in the sidebar grid and always returns true.
     */
    private static final boolean startSidebarDrag(ItemTouchHelper dragSortHelper, HomeTabManagerAdapter.TabViewHolder holder) {
        Intrinsics.checkNotNullParameter(dragSortHelper, "$dragSortHelper");
        Intrinsics.checkNotNullParameter(holder, "it");
        dragSortHelper.startDrag(holder);
        return true;
    }

    /**
     * Static accessors that the observer classes and the three tab callback classes use to reach
     * private state. Each returns the field as it stands, null before it is set, so callers do
     * their own UninitializedPropertyAccessException check.
     */
    public static final HomeTabAdapter getHomeTabAdapter(TabManagerFragment fragment) {
        return fragment.homeTabMenuAdapter;
    }

    public static final MoreTabAdapter getMoreTabAdapter(TabManagerFragment fragment) {
        return fragment.morePopupMenuAdapter;
    }

    /**
     * Returns the same intent field each time, which is why setResult and putSettingChanged act on
     * one object.
     */
    public static final Intent getResultIntent(TabManagerFragment fragment) {
        return fragment.resultIntent;
    }

    public static final TodayTabAdapter getSidebarAdapter(TabManagerFragment fragment) {
        return fragment.sidebarMenuAdapter;
    }

    public static final HomeTabViewModel getViewModel(TabManagerFragment fragment) {
        return fragment.viewModel;
    }

    public static final TabView getTabPreview(TabManagerFragment fragment) {
        return fragment.tabPreview;
    }

    /**
     * Called from the view-lifecycle observer in onCreate with a non-null owner; it registers all
     * view model observers for that owner.
     */
    public static final void startObserving(TabManagerFragment fragment, LifecycleOwner owner) {
        fragment.observeViewModel(owner);
    }

    /**
     * Called from the home tabs observer with the new home list size, which picks between preview
     * and hint.
     */
    public static final void onTabCountChanged(TabManagerFragment fragment, int homeTabCount) {
        fragment.updateHiddenHint(homeTabCount);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in initViews.
        return cn.cynevik.android.R.layout.fragment_home_tab_manager;
    }
}
