/*
 * Subscription tab page: a ViewPager of subscription pages under a tab strip, with search and a
 * jump-to-today action, acting as a HomeTabHost that hands its header views to HomeTabBinder. The
 * pager's bottom spacing follows one rule. When shouldShowTabs holds, all margins are zeroed once;
 * otherwise every secondCount value from CountViewModel sets the bottom margin to the tab height
 * plus that value. Count observation and home-tab binding are attached each time a view lifecycle
 * owner appears, so they follow the view rather than the fragment.
 */
package app.subscription.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.analytics.SoundPlayer;
import app.home2.HomeTabBinder;
import app.home2.HomeTabHost;
import app.subscription.SubscriptionPagerAdapter;
import app.viewmodel2.CountViewModel;

import app.util.AppUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionSearchActivity;
import cn.cynevik.calendar.android.subscription.fragment.SubscriptEventsFragment;
import cn.cynevik.calendar.android.view.HomePagerTabStrip2;

public class SubscriptionPagerFragment extends BaseFragment implements HomeTabHost {
    private TextView rightTextView;
    private HomePagerTabStrip2 tabStrip;
    private ViewPager viewPager;
    private ImageView searchIcon;
    private View leftView;
    private View avatarLayout;
    private ImageView avatarView;
    private View redDotView;
    private SubscriptionPagerAdapter pagerAdapter;
    /**
     * True means the bottom margin tracks secondCount; it is cleared once in onActivityCreated
     * when shouldShowTabs holds.
     */
    private boolean extraBottomMargin = true;
    private CountViewModel viewModel;

    public static SubscriptionPagerFragment newInstance(boolean isHome) {
        SubscriptionPagerFragment fragment = new SubscriptionPagerFragment();
        HomeTabBinder.setHomeTab(isHome, fragment);
        return fragment;
    }

    private boolean shouldShowTabs() {
        // Needs arguments, an ext value of 0 (getInt also gives 0 when the key is missing), and
        // either a non-home tab or fewer than two main tabs; with no arguments it is false.
        return getArguments() != null
                && getArguments().getInt("ext") == 0
                && (!isHomeSelected()
                    || MainActivity.getTabCountFromFragment(this) < 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_pager;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) requireViewInContent(R.id.view_pager);
        rightTextView = (TextView)requireViewInContent(R.id.tv_right);
        tabStrip = (HomePagerTabStrip2) requireViewInContent(R.id.indicator);
        searchIcon = (ImageView) findViewInContent(R.id.iv_search);
        leftView = requireViewInContent(R.id.iv_left);
        avatarLayout = requireViewInContent(R.id.fl_user_avatar);
        avatarView = (ImageView) requireViewInContent(R.id.iv_user_avatar);
        redDotView = requireViewInContent(R.id.message_red_dot);
        bindClicks();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.subscription_title);
        hideTitleLine();
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new SubscriptionPagerAdapter(requireContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the only page that shows the right text action, whose click scrolls
                // the events fragment to today.
                SoundPlayer.getInstance().playPagerSwitch();
                if (rightTextView != null) {
                    rightTextView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (shouldShowTabs()) {
            extraBottomMargin = false;
        }
        // Zeroes every margin of the pager.
        if (!extraBottomMargin) {
            // The cast requires the pager's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = CountViewModel.obtain(requireActivity());
        // Observed with the fragment as owner so that it outlives each view; every new view
        // lifecycle owner triggers onResultReceived.
        getViewLifecycleOwnerLiveData().observe(this, new Observer<LifecycleOwner>() {
            @Override
            public void onChanged(LifecycleOwner owner) {
                SubscriptionPagerFragment.this.onResultReceived(owner);
            }
        });
    }

    private void onResultReceived(LifecycleOwner viewLifecycleOwner) {
        observeResult(viewLifecycleOwner);
        new HomeTabBinder().bind(this, viewLifecycleOwner);
    }

    private void observeResult(LifecycleOwner viewLifecycleOwner) {
        // The view lifecycle LiveData emits null when the view is destroyed, so no count observer
        // is added then.
        if (viewLifecycleOwner == null) {
            return;
        }
        // Tied to the view lifecycle, so it stops with the view and only delivers once the view is
        // started, by which time onActivityCreated has settled extraBottomMargin.
        viewModel.getSecondCount().observe(viewLifecycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                SubscriptionPagerFragment.this.applyBottomMargin(count);
            }
        });
    }

    private void applyBottomMargin(Integer count) {
        if (!extraBottomMargin) {
            return;
        }
        // Count is added as pixels: a tab_height of 150 px and a count of 20 give a bottom margin
        // of 170 px.
        int marginBottom = getResources().getDimensionPixelOffset(R.dimen.tab_height) + count;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        params.bottomMargin = marginBottom;
        viewPager.setLayoutParams(params);
    }

    private void openSearch(View sender) {
        AppUtils.launchActivity(getContext(), SubscriptionSearchActivity.class);
    }

    private void onEventsClick(View sender) {
        // Does nothing if the adapter has no events fragment yet.
        SubscriptEventsFragment eventsFragment = pagerAdapter.getEventsFragment();
        if (eventsFragment != null) {
            eventsFragment.scrollToToday();
        }
    }

    @Override
    public boolean isHomeSelected() {
        return HomeTabBinder.isHomeTab(this);
    }

    @Override
    public View getLoginView() {
        return avatarLayout;
    }

    @Override
    public TextView getNameView() {
        // This header has no name view.
        return null;
    }

    @Override
    public ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    public View getHideView() {
        return leftView;
    }

    @Override
    public View getTabView() {
        return avatarLayout;
    }

    @Override
    public View getUnreadView() {
        return redDotView;
    }

    private void bindClicks() {
        searchIcon.setOnClickListener(this::openSearch);
        rightTextView.setOnClickListener(this::onEventsClick);
    }
}
