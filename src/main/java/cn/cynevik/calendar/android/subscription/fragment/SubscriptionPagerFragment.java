/*
 * Hosts the subscription pages in a ViewPager with a tab strip, a title bar, a search button and a
 * "today" button. onActivityCreated builds the adapter and registers on the event bus, and
 * onDestroyView detaches the tab helper and unregisters. A HomeEntryModeEvent carrying SUBSCRIBE
 * switches the fragment into subscribe mode. A back press in that mode leaves it in delayed steps:
 * the home mode goes to TODAY, then the tab helper is attached again. onCreate ties the pager's
 * bottom margin to a shared view model, unless the bottom tabs are hidden.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import b5.HomeEntryModeEvent;
import b5.HomeModeManager;

import butterknife.BindView;
import butterknife.OnClick;

import cd.ActivityUtils;
import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.tab.HomeTabCandidateHelper;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionSearchActivity;
import cn.cynevik.calendar.android.view.HomePagerTabStrip2;

import e5.HomeMode;
import e5.TabPageHost;

import j5.BottomMarginViewModel;

import org.greenrobot.eventbus.ThreadMode;

import ta.ActionItem;

import wc.SubscriptionPagerAdapter;

import org.greenrobot.eventbus.Subscribe;

import xb.StatisticsTracker;

public class SubscriptionPagerFragment extends BaseFragment implements TabPageHost {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_right)
    TextView todayTv;
    @BindView(R.id.indicator)
    HomePagerTabStrip2 tabPageIndicator;
    @BindView(R.id.iv_search)
    ImageView navSearch;

    private SubscriptionPagerAdapter pagerAdapter;
    private HomeTabCandidateHelper tabCandidateHelper;

    /**
     * True while the fragment is in subscribe mode; back handling reads it to decide whether to
     * leave that mode.
     */
    private boolean subscribeMode;

    private BottomMarginViewModel bottomMarginViewModel;

    private View leftIconView;
    private View avatarContainer;
    private ImageView avatarView;
    private View messageRedDot;

    /**
     * Defaults to true and is cleared only by isFirstOpen in onActivityCreated; once false,
     * applyBottomMargin stops changing the pager margin.
     */
    private boolean showBottomTabs = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_pager;
    }

    @Override
    protected void onBackClick() {
        if (subscribeMode) {
            leaveSubscribeMode();
        } else {
            super.onBackClick();
        }
    }

    @Override
    protected void findViews() {
        leftIconView = findView(R.id.iv_left);
        avatarContainer = findView(R.id.fl_user_avatar);
        avatarView = (ImageView) findView(R.id.iv_user_avatar);
        messageRedDot = findView(R.id.message_red_dot);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.subscription_title);

        initTitleBar();
        initTabHelper();
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new SubscriptionPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabPageIndicator.setViewPager(viewPager);
        refreshAvatarDot();
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StatisticsTracker.getInstance().onPageChanged();
                if (todayTv != null) {
                    // The today button is shown only on the first page and hidden on all others.
                    todayTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (isFirstOpen()) {
            showBottomTabs = false;
        }
        // With the bottom tabs hidden, all pager margins are set to zero here, and
        // applyBottomMargin will not add the tab height back.
        if (!showBottomTabs) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(params);
        }

        // Unregistered in onDestroyView. The two calls must stay paired.
        EventBusHelper.register(this);
    }

    private void initTabHelper() {
        tabCandidateHelper = new HomeTabCandidateHelper();
        tabCandidateHelper.attach(this, this);
    }

    private boolean isFirstOpen() {
        // getInt returns 0 for a missing "ext" key, so a bundle without that key counts the same
        // as "ext" equal to 0.
        return getArguments() != null
                && getArguments().getInt("ext") == 0
                && (!isOnHomeTab() || MainActivity.getHomeTabCount(this) < 2);
    }

    /**
     * The flag is cleared at once, so a second back press in the next 500 ms goes to the base
     * class. The mode switch waits 200 ms, and the helper is attached again 300 ms after that.
     */
    private void leaveSubscribeMode() {
        subscribeMode = false;
        leftIconView.postDelayed(() -> switchToTodayMode(), 200);
    }

    private void switchToTodayMode() {
        HomeModeManager.switchMode(HomeMode.TODAY, false);
        leftIconView.postDelayed(this::restoreDefaultMode, 300);
    }

    private void setSubscribeMode(boolean subscribeMode) {
        // Off the home tab this does nothing, so the flag and the helper stay as they were.
        if (!isOnHomeTab()) {
            return;
        }
        this.subscribeMode = subscribeMode;
        if (subscribeMode) {
            // Entering the mode detaches the tab helper, hides the avatar and shows the left icon.
            // Leaving only attaches the helper again and does not reset those two views here.
            tabCandidateHelper.detach();
            avatarContainer.setVisibility(View.GONE);
            leftIconView.setVisibility(View.VISIBLE);
        } else {
            tabCandidateHelper.attach(this, this);
        }
    }

    private void restoreDefaultMode() {
        setSubscribeMode(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSecondaryEntryModeEvent(HomeEntryModeEvent event) {
        // Events for other modes are ignored; this handler only enters subscribe mode.
        if (event.getMode() == HomeMode.SUBSCRIBE) {
            setSubscribeMode(true);
        }
    }

    /**
     * The click listener for this method is set in SubscriptionPagerFragment_ViewBinding on the
     * iv_search view.
     */
    @OnClick
    public void onSearchClick() {
        ActivityUtils.startActivity(getActivity(), SubscriptionSearchActivity.class);
    }

    @OnClick
    public void onTodayClick() {
        SubscriptEventsFragment fragment = pagerAdapter.getEventsFragment();
        // The adapter may not have created the events fragment yet, and then the click has no
        // effect.
        if (fragment != null) {
            fragment.onTodayClick();
        }
    }

    public static SubscriptionPagerFragment newInstance(boolean isForHome) {
        SubscriptionPagerFragment fragment = new SubscriptionPagerFragment();
        HomeTabCandidateHelper.setHomeTab(isForHome, fragment);
        return fragment;
    }

    @Override
    public View getMessageRedDot() {
        return messageRedDot;
    }

    @Override
    public boolean isOnHomeTab() {
        return HomeTabCandidateHelper.isHomeTab(this);
    }

    @Override
    public View getLeftIconView() {
        return leftIconView;
    }

    @Override
    public View getAvatarContainer() {
        return avatarContainer;
    }

    @Override
    public ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    public boolean isAvatarShown() {
        return !MainActivity.isAvatarHidden(this);
    }

    private void refreshAvatarDot() {
        // Shows or hides the avatar container once, when the fragment's views are set up.
        if (MainActivity.isAvatarHidden(this)) {
            avatarContainer.setVisibility(View.GONE);
        } else {
            avatarContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach in initTabHelper and the register in onActivityCreated.
        tabCandidateHelper.detach();
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean onActionItemClick(ActionItem action, String content) {
        super.onActionItemClick(action, content);
        // Always reports the action as handled after the base class has processed it.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (subscribeMode) {
            leaveSubscribeMode();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomMarginViewModel = BottomMarginViewModel.of(requireActivity());
        // The view lifecycle owner is null between views, and observeBottomMargin ignores that
        // case. Each new view gets its own margin observer, bound to that view's lifecycle.
        getViewLifecycleOwnerLiveData().observe(this, this::observeBottomMargin);
    }

    private void observeBottomMargin(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner == null) {
            return;
        }
        bottomMarginViewModel.getBottomMargin().observe(lifecycleOwner, this::applyBottomMargin);
    }

    private void applyBottomMargin(Integer bottomMargin) {
        if (!showBottomTabs) {
            return;
        }
        // If tab_height resolves to 150 px and the view model reports 30, the pager's bottom
        // margin becomes 180 px.
        int height = getResources().getDimensionPixelOffset(R.dimen.tab_height) + bottomMargin;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        params.bottomMargin = height;
        viewPager.setLayoutParams(params);
    }

}
