/*
 * Hosts a non-swiping ViewPager whose pages are fragments built by a PageFactory, one for each
 * visible tab, and links it to a TabView so a tab selection switches pages. initialize must be
 * called first: every other public method except detachTabView throws IllegalStateException until
 * then. showTabs or setTabs then creates or refreshes the adapter. attachTabView subscribes to tab
 * changes, and the subscription is removed on detach from the window. The inner PageAdapter
 * records the position and fragment of each page it instantiates, keyed by tab. Lookups by tab or
 * by the pager's current item go through those records.
 */
package cn.cynevik.assistant.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.view.NoSlideViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * 与 {@link TabView} 对应的页面容器
 *
 */
public final class TabPageContainer extends FrameLayout {

    /**
     * Set once by initialize and never cleared.
     */
    private boolean initialized;
    private FragmentManager fragmentManager;
    private PageFactory pageFactory;
    private TabView selectedTabView;
    private PageAdapter pageAdapter;
    private final NoSlideViewPager viewPager;

    private final List<Pair<Object, ViewPager.OnPageChangeListener>> tabs;

    /**
     * Kept in a field so the same listener instance can later be removed from the TabView.
     */
    private final TabView.OnTabChangeListener tabSelectionListener;

    public TabPageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tabs = new ArrayList<>();
        tabSelectionListener = (position, tab, previous, changedFromUser, fromTouch) -> onTabSelectionChanged(this, position, tab, previous, changedFromUser, fromTouch);
        viewPager = new NoSlideViewPager(context);
        // FragmentPagerAdapter adds its fragments to the pager by the pager's id, so the pager
        // needs one.
        viewPager.setId(R.id.view_pager);
        viewPager.setIgnoreRestorePosition(true);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TabPageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("TabPageContainer 尚未初始化。");
        }
    }

    /**
     * Depends on fragmentManager and pageFactory, which exist only after initialize.
     */
    private void createAdapter(final List<TabView.Tab> tabList) {
        pageAdapter = new PageAdapter(fragmentManager, tabList, pageFactory);
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Only visible tabs switch the page; a tab the adapter does not hold is ignored further on by
     * setSelectedTab.
     */
    private static void onTabSelectionChanged(@NonNull TabPageContainer container,
                                              int position,
                                              @NonNull TabView.Tab tab,
                                              @Nullable TabView.Tab previous,
                                              boolean selected,
                                              boolean fromUser) {
        if (tab.isVisible()) {
            container.setSelectedTab(tab);
        }
    }

    public void attachTabView(TabView tabView) {
        checkInitialized();
        selectedTabView = tabView;
        tabView.addOnTabChangeListener(tabSelectionListener);
    }

    /**
     * 获取指定 {@link TabView.Tab} 对应的页面。
     *
     * @param tab {@link TabView.Tab}
     * @return Fragment
     */
    @Nullable
    public Fragment getPageForTab(@NonNull TabView.Tab tab) {
        checkInitialized();
        if (pageAdapter == null) {
            return null;
        }
        int position = pageAdapter.getPositionOf(tab);
        return position >= 0 ? pageAdapter.getFragmentAt(position) : null;
    }

    /**
     * 初始化
     *
     * @param fragmentManager Fragment Manager
     * @param pageFactory     {@link PageFactory}
     */
    public void initialize(@NonNull FragmentManager fragmentManager, @NonNull PageFactory pageFactory) {
        if (initialized) {
            return;
        }
        this.fragmentManager = fragmentManager;
        this.pageFactory = pageFactory;
        initialized = true;
    }

    /**
     * 当前选中的 {@link TabView.Tab}
     */
    @Nullable
    public TabView.Tab getSelectedTab() {
        checkInitialized();
        return pageAdapter != null ? pageAdapter.getTabAt(viewPager.getCurrentItem()) : null;
    }

    /**
     * 当前选中的 {@link TabView.Tab} 对应的页面
     *
     * @return Fragment
     */
    @Nullable
    public Fragment getSelectedTabPage() {
        checkInitialized();
        return pageAdapter != null ? pageAdapter.getFragmentAt(viewPager.getCurrentItem()) : null;
    }

    /**
     * 当前显示的 tabs
     */
    public List<TabView.Tab> getTabs() {
        checkInitialized();
        List<TabView.Tab> list = pageAdapter != null ? pageAdapter.getTabs() : null;
        return list != null ? list : CollectionsKt.emptyList();
    }

    public void setTabs(List<TabView.Tab> tabList) {
        showTabs(tabList, 0);
    }

    /**
     * 显示 tabs
     *
     * @param tabList      tabs
     * @param selectedTabs 选中页面的位置
     */
    public void showTabs(List<TabView.Tab> tabList, int selectedTabs) {
        checkInitialized();
        List<TabView.Tab> visibleTabs = new ArrayList<>();
        for (TabView.Tab item : tabList) {
            if (item.isVisible()) {
                visibleTabs.add(item);
            }
        }
        List<TabView.Tab> newTabs = CollectionsKt.toList(visibleTabs);
        if (pageAdapter == null) {
            createAdapter(newTabs);
        } else {
            pageAdapter.updateTabs(newTabs);
        }
        viewPager.setOffscreenPageLimit(newTabs.size());
        viewPager.setCurrentItem(selectedTabs > 0 ? selectedTabs : 0);
    }

    /**
     * Unsubscribing here stops the TabView from calling into a container that is no longer shown.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachTabView();
    }

    public void detachTabView() {
        if (selectedTabView != null) {
            selectedTabView.removeOnTabChangeListener(tabSelectionListener);
        }
    }

    /**
     * 设置选中的 {@link  TabView.Tab}
     */
    public void setSelectedTab(@NonNull TabView.Tab tab) {
        checkInitialized();
        if (pageAdapter == null) {
            return;
        }
        int position = pageAdapter.getPositionOf(tab);
        if (position < 0) {
            return;
        }
        viewPager.setCurrentItem(position, false);
    }

    /**
     * 页面创建工厂
     */
    public interface PageFactory {

        /**
         * 创建指定 tab 对应的页面
         */
        Fragment createPage(@NonNull TabView.Tab tab);
    }

    /**
     * 创建页面的 {@link FragmentPagerAdapter}
     */
    private static final class PageAdapter extends FragmentPagerAdapter {

        private final PageFactory pageFactory;

        /**
         * Filled by instantiateItem and emptied by updateTabs. Lookups by position scan its
         * entries one by one.
         */
        private final Map<TabView.Tab, Pair<Integer, Fragment>> fragmentsByTab;

        private List<TabView.Tab> tabs;

        public PageAdapter(@NonNull FragmentManager fm, @NonNull List<TabView.Tab> tabList, @NonNull PageFactory pageFactory) {
            super(fm);
            this.tabs = tabList;
            this.pageFactory = pageFactory;
            this.fragmentsByTab = new LinkedHashMap<>();
        }

        @Nullable
        public final Fragment getFragmentAt(int position) {
            for (final Map.Entry<TabView.Tab, Pair<Integer, Fragment>> entry : fragmentsByTab.entrySet()) {
                if (entry.getValue().getFirst() == position) {
                    return entry.getValue().getSecond();
                }
            }
            return null;
        }

        @Nullable
        public final TabView.Tab getTabAt(int position) {
            for (final Map.Entry<TabView.Tab, Pair<Integer, Fragment>> entry : fragmentsByTab.entrySet()) {
                if (entry.getValue().getFirst() == position) {
                    return entry.getKey();
                }
            }
            return null;
        }

        public final int getPositionOf(TabView.Tab tab) {
            Pair<Integer, Fragment> pair = fragmentsByTab.get(tab);
            // Falls back to the tab's index in the current list when its page has not been
            // instantiated, and returns -1 when the tab is absent.
            return pair != null ? pair.getFirst() : tabs.indexOf(tab);
        }

        /**
         * Records are cleared before the pager is notified, so no stale positions are returned.
         * The pager's re-instantiation refills them.
         */
        public final void updateTabs(@NonNull List<TabView.Tab> tabList) {
            fragmentsByTab.clear();
            this.tabs = tabList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The fragment returned by the superclass is recorded with its position so that tab
            // and position lookups can find it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsByTab.put(tabs.get(position), new Pair<>(position, fragment));
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is reported as removed on notifyDataSetChanged, so the pager instantiates
            // all pages again against the new tab list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter only when the fragment manager holds no fragment for
            // this item id.
            return pageFactory.createPage(tabs.get(position));
        }

        @Override
        public long getItemId(int position) {
            // Using the tab id as the item id lets FragmentPagerAdapter reuse an existing fragment
            // for the same tab after updateTabs, instead of creating a new one.
            return tabs.get(position).getTabId();
        }

        public final List<TabView.Tab> getTabs() {
            return tabs;
        }

    }
}
