/*
 * Shows the first guide step, where the user picks home tabs in a list and sees them in a
 * non-selectable preview bar. The ItemsViewModel obtained for the host activity is the shared
 * state. Its items data holds the current tab list, which seeds both the list adapter and the
 * preview, and every edit in the list writes the checked tabs back into it. Observers attached for
 * the view lifecycle redraw the preview and hint on each new list, and pass the multiple-items
 * flag to the adapter. The two buttons either leave the guide or ask the host for the next guide
 * fragment.
 */
package app.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.guide.activity.GuideActivity;
import cn.cynevik.assistant.android.widget.TabView;

import app.home2.HomeTab;
import app.home.sidebar.TabMappingKt;
import app.tab.MainTabIndicatorAdapter;
import app.home.tabs.TabAdapter;
import app.vm.ItemsViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class HomeTabsGuideFragment extends BaseGuideFragment {

    private TextView tvJumpGuide;
    private TextView tvNextStep;
    private RecyclerView rvSettings;
    private TabView tabPreview;
    private TextView tvTabHiddenHint;

    private ItemsViewModel mViewModel;
    private TabAdapter mHomeTabsGuideAdapter;

    /**
     * Skipping the guide leaves through disableGuide. The next-step button asks a GuideActivity
     * host for the next guide fragment and does nothing under any other host.
     */
    private void bindButtons() {
        HomeTabsGuideFragment fragment = this;
        tvJumpGuide.setOnClickListener(view -> fragment.disableGuide());
        tvNextStep.setOnClickListener(view -> {
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof GuideActivity) {
                ((GuideActivity) activity).showGuideFragment();
            }
        });
    }

    /**
     * Builds one adapter row per tab in the current items data, in the same order; it assumes that
     * data already holds a non-null list, otherwise list.size() throws. Every row starts checked.
     * ADD_BUTTON and MORE rows cannot be dragged, while SIDEBAR and all other rows can.
     */
    private List<TabAdapter.TabItem> buildTabItems() {
        Object source = mViewModel.getItemsData().getValue();
        List<HomeTab> list = (List<HomeTab>) source;
        ArrayList<TabAdapter.TabItem> items = new ArrayList<>(list.size());

        TabAdapter.TabItem tabItem;
        // The row built in the body is added in the loop's update clause, so it is appended after
        // each pass.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); items.add(tabItem)) {
            HomeTab tabId = (HomeTab) iterator.next();
            boolean enabled = tabId != HomeTab.ADD_BUTTON && tabId != HomeTab.MORE;
            boolean checked;
            boolean allowDrag;
            if (tabId == HomeTab.SIDEBAR) {
                // The sidebar entry is listed as the first of the view model's items
                checked = true;
                allowDrag = true;
                tabId = (HomeTab) mViewModel.getItems().get(0);
            } else {
                checked = true;
                allowDrag = enabled;
            }

            tabItem = new TabAdapter.TabItem(tabId, checked, allowDrag);
        }

        return items;
    }

    /**
     * Needs mViewModel to be set already. Registering onTabsChanged means every change in the list
     * rewrites the shared items data.
     */
    private void setupRecyclerView() {
        mHomeTabsGuideAdapter = new TabAdapter(buildTabItems());
        mHomeTabsGuideAdapter.setListener(this::onTabsChanged);
        RecyclerView rv = rvSettings;
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv = rvSettings;
        rv.setAdapter(mHomeTabsGuideAdapter);
    }

    /**
     * Keeps only the checked rows, in list order, and publishes their tab ids. For example, rows
     * [A checked, B unchecked, C checked] publish [A, C]. A SIDEBAR row was given the view model's
     * first item in buildTabItems, so that item is published in its place.
     */
    private void onTabsChanged(List it) {
        MutableLiveData itemsData = mViewModel.getItemsData();
        Iterable items = (Iterable) it;
        ArrayList checkedItems = new ArrayList<>();
        for (Object item : items) {
            if (((TabAdapter.TabItem) item).isChecked()) {
                checkedItems.add(item);
            }
        }

        Collection tabIds = new ArrayList<>(checkedItems.size());
        Iterator iterator = checkedItems.iterator();
        while (iterator.hasNext()) {
            tabIds.add(((TabAdapter.TabItem) iterator.next()).getTabId());
        }

        // Setting the value fires the items observer in observeTabs, which redraws the preview and
        // the hint.
        itemsData.setValue(tabIds);
    }

    /**
     * The preview is filled and the hint set once here because the observers are attached later,
     * in onCreate. Preview tabs cannot be selected.
     */
    private void bindPreviewTabs() {
        Object source = mViewModel.getItemsData().getValue();
        List<HomeTab> list = (List<HomeTab>) source;
        TabView previewView = tabPreview;
        previewView.setTabSelectable(false);
        previewView = tabPreview;
        previewView.setTabs(TabMappingKt.mapTabs(list, mViewModel.getItems()), -1, new MainTabIndicatorAdapter(true));
        // Shows the hint for the initial count right away; list.size() also assumes the items data
        // is non-null here.
        updateTabHint(list.size());
    }

    /**
     * The observers are tied to the given view lifecycle owner, so they stop when that view is
     * destroyed. Null values are ignored by both observers.
     */
    private void observeTabs(LifecycleOwner owner) {
        LiveData itemsData = mViewModel.getItemsData();
        itemsData.observe(owner, value -> {
            List list = (List) value;
            if (list != null) {
                // Updates the existing preview in place rather than rebuilding it with setTabs.
                tabPreview.updateTabs(TabMappingKt.mapTabs(list, mViewModel.getItems()), false, true);
                updateTabHint(list.size());
            }
        });
        LiveData multipleItemsFlag = mViewModel.getMultipleItemsFlag();
        multipleItemsFlag.observe(owner, value -> {
            Boolean visible = (Boolean) value;
            if (visible == null) {
                return;
            }

            // The flag decides whether the adapter's rows are enabled; this requires
            // setupRecyclerView to have created the adapter already.
            mHomeTabsGuideAdapter.setEnabledState(visible);
        });
    }

    /**
     * With zero or one tab, the preview bar is hidden and the hint is shown; with two or more it
     * is the reverse. For example, a count of 1 shows the hint and a count of 3 shows the preview.
     */
    private void updateTabHint(int count) {
        View hintView;
        if (count <= 1) {
            hintView = this.tabPreview;
            ((View) hintView).setVisibility(View.GONE);
            hintView = tvTabHiddenHint;
            ((View) hintView).setVisibility(View.VISIBLE);
        } else {
            hintView = tabPreview;
            ((View) hintView).setVisibility(View.VISIBLE);
            hintView = tvTabHiddenHint;
            ((View) hintView).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        // Each cast assumes the layout's view with that id has the matching type.
        View view = requireViewInContent(R.id.tv_jump_guide);
        tvJumpGuide = (TextView) view;
        view = requireViewInContent(R.id.tv_next_step);
        tvNextStep = (TextView) view;
        view = requireViewInContent(R.id.rv_settings);
        rvSettings = (RecyclerView) view;
        view = requireViewInContent(R.id.tab_preview);
        tabPreview = (TabView) view;
        view = requireViewInContent(R.id.tv_tab_hidden_hint);
        tvTabHiddenHint = (TextView) view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mViewModel is assigned first because setupRecyclerView and bindPreviewTabs both read it.
        super.onActivityCreated(savedInstanceState);
        ItemsViewModel.ItemsViewModelFactory factory = ItemsViewModel.FACTORY;

        FragmentActivity activity = requireActivity();
        mViewModel = factory.create(activity);
        setupRecyclerView();
        bindPreviewTabs();
        bindButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observed with the fragment as owner, so observeTabs runs again for each newly created
        // view, and the null owner emitted when a view goes away is skipped.
        LiveData observable = getViewLifecycleOwnerLiveData();
        observable.observe(this, value -> {
            LifecycleOwner owner = (LifecycleOwner) value;
            if (owner != null) {
                observeTabs(owner);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in initViews.
        return R.layout.fragment_step_1_guide;
    }
}
