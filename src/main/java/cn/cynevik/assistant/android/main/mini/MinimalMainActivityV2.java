/*
 * Hosts the main screen: a tab bar linked to a NoSlideViewPager whose pages come from
 * MainTabAdapter. initViews binds the views, builds the adapter, links the tabs to the pager,
 * installs this activity as the only tab listener, adds the custom tab views and then opens the
 * saved default tab. Badge counts come in through base-class hooks and an EventBus subscription.
 * Slide callbacks from fragments fade and shift the tab bar. Back handling depends on whether the
 * current page's fragment reports ready.
 */
package cn.cynevik.assistant.android.main.mini;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.BaseMainActivity;
import cn.cynevik.assistant.android.widget.MTabLayout;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.plan.activity.TodoMainActivity;
import cn.cynevik.calendar.android.view.NoSlideViewPager;

import com.google.android.material.tabs.TabLayout;

import app.home.MainTabAdapter;
import app.model3.Slot;
import app.prefs.AppSettings;
import kotlin.jvm.internal.Intrinsics;

import nav.tab.PositionEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.EventBusHelper;

/**
 * 主页面V2
 */
public final class MinimalMainActivityV2 extends BaseMainActivity implements TabLayout.OnTabSelectedListener, BaseFragment.SlideListener {
    private NoSlideViewPager viewPager;
    private MTabLayout tabLayout;
    private View maskedView;

    /**
     * Null until initViews runs; handleBackPressed checks for this.
     */
    private MainTabAdapter pagerAdapter;

    /**
     * The pager and tab layout are null-checked and throw if the layout lacks them, while the
     * masked view may be absent and stays null.
     */
    private void bindViews() {
        View v_viewPager = findViewById(R.id.view_pager);
        Intrinsics.checkNotNullExpressionValue(v_viewPager, "findViewById(...)");
        viewPager = (NoSlideViewPager) v_viewPager;
        View v_tabLayout = findViewById(R.id.tab_layout);
        Intrinsics.checkNotNullExpressionValue(v_tabLayout, "findViewById(...)");
        tabLayout = (MTabLayout) v_tabLayout;
        maskedView = findViewById(R.id.popup_menu_masked_view);
    }


    /**
     * Must run after setupWithViewPager, which creates the tabs from the adapter. Any tab that
     * comes back null is skipped.
     */
    private void setupTabIcons() {
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
        }
    }

    @Override
    protected void switchTab(int position, boolean isToTop) {
        if (position == 1) {
            AppUtils.launchActivity(this, TodoMainActivity.class);
        } else if (position == 3) {
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    protected void initViews() {
        bindViews();
        pagerAdapter = new MainTabAdapter(this, getSupportFragmentManager(), themeMode);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager adds its own selection listener. Clearing all listeners and adding
        // this one leaves onTabSelected as the only path, so the pager switches without a smooth
        // scroll.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
        setupTabIcons();
        // The stored value is used directly as a pager index, with no animation.
        int defaultTab = new AppSettings(this).getDefaultTab();
        viewPager.setCurrentItem(defaultTab, false);
    }


    /**
     * Delivered on the main thread. Only events with fromIndex 0 are handled; they set tab 0's
     * badge to toIndex, so fromIndex 0 and toIndex 5 puts 5 on the first tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTabRedCountEvent(PositionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getFromIndex() == 0) {
            tabLayout.updateTabBadge(0, event.getToIndex(), event.isAnimated());
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        viewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Fades the tab bar as the slide completes: progress 0.25 gives alpha 0.75, and progress 1
     * hides it.
     */
    @Override
    public void onSlideEnd(float progress) {
        tabLayout.setAlpha(1.0f - progress);
    }

    @Override
    public void onSlide(float offset) {
        tabLayout.setTranslationX(offset);
    }

    /**
     * Note badges always go to tab 1.
     */
    @Override
    protected void updateNoteBadge(int showMainTab, boolean isBottom) {
        tabLayout.updateTabBadge(1, showMainTab, isBottom);
    }

    /**
     * The unread count is posted as a Slot event instead of being drawn on a tab here.
     */
    @Override
    protected void updateUnreadBadge(int count) {
        EventBusHelper.postEvent(new Slot(count));
    }

    @Override
    protected void updateTodoBadge(int count, boolean isBottom) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_minimal_v2;
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Returns false before the adapter exists; after that, the current page's fragment state
     * decides.
     */
    @Override
    protected boolean handleBackPressed() {
        MainTabAdapter mainTabAdapter = pagerAdapter;
        return mainTabAdapter != null && mainTabAdapter.isFragmentReady(viewPager.getCurrentItem());
    }
}
