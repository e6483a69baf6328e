/*
 * Shows the aim screen: a pager of aim pages under a header with three counts, plus a bottom
 * spacer and the home-tab controls. The presenter loads the counts and passes them back through
 * onCountsLoaded. Count reloads happen once after the views are set up, and again on each add,
 * update or delete event, and on each sync result whose flag is true. Whenever a view lifecycle
 * owner appears, it sizes the bottom spacer from the shared count view model and binds the home
 * tab. The HomeTabHost getters hand the header views to that binding.
 */
package app.aim2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import app.aim.adapter.AimPagerAdapter;
import app.aim.holder.AimEntityBox;
import app.aim.holder.AimEntityCarrier;
import app.aim.holder.AimEntityHolder;
import app.analytics.SoundPlayer;
import app.file.util.ViewHeightUtil;
import app.home2.HomeTabBinder;
import app.home2.HomeTabHost;
import app.language.ThemeAttrs;
import app.state.DoneFlag;
import app.viewmodel2.CountViewModel;
import app.view.util.ResourceExtKt;
import ralvenia.AimCountView;
import ralvenia.AimPresenter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.AimAddGuideActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.view.HomePagerTabStrip2;

import nav.tab.HomeCreateEvent;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Pair;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's count view, and as a HomeTabHost that exposes its header views to
 * HomeTabBinder.
 */
public final class AimPagerFragment extends BaseFragment implements AimCountView, HomeTabHost {


    /**
     * Built at field initialisation with this fragment as its view, so it exists before any
     * lifecycle callback can trigger a load.
     */
    private final AimPresenter presenter = new AimPresenter(this);

    private View leftIcon;
    private View userAvatarFrame;
    private ImageView userAvatarImage;
    private View messageRedDot;
    private View bottomSpace;
    private ViewPager viewPager;
    private HomePagerTabStrip2 indicator;
    private TextView aimCountText;
    private TextView realizeCountText;
    private TextView unrealizedCountText;

    /**
     * Only page selection matters here: each settled page change plays the pager-switch sound, and
     * scroll progress is ignored.
     */
    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            SoundPlayer.getInstance().playPagerSwitch();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.discover_main_aim);
        hideTitleLine();
        hideRightText();
        showRightIcon(R.drawable.ic_nav_add);

        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby pages does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new AimPagerAdapter(getChildFragmentManager()));
        // Opens on index 1, the second page, instead of the first.
        viewPager.setCurrentItem(1);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new PageChangeListener());
        // Paired with unregisterEventBus in onDestroyView. The @Subscribe handlers below only receive events
        // between these two calls.
        ResourceExtKt.registerEventBus(this);
        // Fills the header counts once the views exist; after this, only the event handlers below
        // reload them.
        reloadAimList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aim_pager;
    }

    @Override
    protected void initViews() {
        super.initViews();
        leftIcon = requireViewInContent(R.id.iv_left);
        userAvatarFrame = requireViewInContent(R.id.fl_user_avatar);
        userAvatarImage = (ImageView) requireViewInContent(R.id.iv_user_avatar);
        messageRedDot = requireViewInContent(R.id.message_red_dot);
        bottomSpace = requireViewInContent(R.id.bottom_space);
        viewPager = (ViewPager) requireViewInContent(R.id.view_pager);
        indicator = (HomePagerTabStrip2) requireViewInContent(R.id.indicator);
        aimCountText = (TextView) requireViewInContent(R.id.tv_aim_count);
        realizeCountText = (TextView) requireViewInContent(R.id.tv_realize_count);
        unrealizedCountText = (TextView) requireViewInContent(R.id.tv_unrealized_count);
    }

    @Override
    public void onCountsLoaded(Pair<Long, Long> count) {
        // The total is the sum of the two values. For example, getFirst()=3 and getSecond()=2 shows 5, 3 and 2.
        // Both values are unboxed here, so neither may be null.
        aimCountText.setText(String.valueOf(count.getFirst() + count.getSecond()));
        realizeCountText.setText(String.valueOf(count.getFirst()));
        unrealizedCountText.setText(String.valueOf(count.getSecond()));
    }

    @Override
    protected void onRightClick(View v) {
        Context activity = requireActivity();
        Intent intent = new Intent(activity, AimAddGuideActivity.class);
        // The cast picks the Bundle overload of putExtra, so the key is present with a null value.
        intent.putExtra("fragment_bundle", (Bundle) null);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ResourceExtKt.unregisterEventBus(this);
    }

    /**
     * Adds no handling of its own and returns whatever the base class decides.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs themeStyles, String resultKey) {
        return super.handleFragmentResult(themeStyles, resultKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCreateEvent(HomeCreateEvent event) {
        // Always throws a NullPointerException.
        throw null;
    }

    /**
     * Add, update and delete events all lead to the same full count reload; the event payloads are
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveAimAddEvent(AimEntityHolder event) {
        reloadAimList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveAimUpdateEvent(AimEntityCarrier event) {
        reloadAimList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAimDeleteEvent(AimEntityBox event) {
        reloadAimList();
    }

    /**
     * A false result leaves the displayed counts as they were; only a true flag reloads them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onWishListSyncResultEvent(DoneFlag event) {
        if (event.getValue()) {
            reloadAimList();
        }
    }

    /**
     * Refreshes only the header counts through the presenter; the pager pages are not touched.
     */
    private void reloadAimList() {
        presenter.loadCounts();
    }

    /**
     * Set in onCreate, so it is ready before the view-lifecycle observer below first runs
     * observeNavigationBar.
     */
    private CountViewModel navigationViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationViewModel = CountViewModel.factory.create(requireActivity());
        // Observed with the fragment as owner, so this runs once for every new view. The null
        // emitted when a view is destroyed is skipped, and each new view gets a fresh spacer
        // observer and home-tab binding.
        getViewLifecycleOwnerLiveData().observe(this, entity -> {
            if (entity != null) {
                dispatchUserChange(AimPagerFragment.this, entity);
                new HomeTabBinder().bind(AimPagerFragment.this, entity);
            }
        });
    }

    /**
     * Records the home-tab flag on the new fragment through HomeTabBinder; isHomeSelected reads
     * that same flag back later.
     */
    public static final class Factory {
        public final AimPagerFragment newInstance(boolean isHomeTab) {
            AimPagerFragment fragment = new AimPagerFragment();
            HomeTabBinder.companion.setHomeTab(isHomeTab, fragment);
            return fragment;
        }
    }

    public static final Factory FACTORY = new Factory();

    private static final void dispatchUserChange(AimPagerFragment fragment, LifecycleOwner user) {
        fragment.observeNavigationBar(user);
    }

    /**
     * The observer is tied to the view lifecycle owner it is given, so it stops when that view is
     * destroyed. Each emitted value becomes the spacer height, so an emission of 48 calls
     * setHeight with 48.
     */
    private void observeNavigationBar(LifecycleOwner user) {
        navigationViewModel.getSecondCount().observe(user, count -> {
            View bottomSpaceView = bottomSpace;
            int bottomProtect = count;
            ViewHeightUtil.setHeight(bottomSpaceView, bottomProtect);
        });
    }

    @Override
    public boolean isHomeSelected() {
        return HomeTabBinder.companion.isHomeTab(this);
    }

    @Override
    public View getHideView() {
        return leftIcon;
    }

    /**
     * getLoginView and getTabView both return the avatar frame.
     */
    @Override
    public View getLoginView() {
        return userAvatarFrame;
    }

    @Override
    public View getUnreadView() {
        return messageRedDot;
    }

    @Override
    public View getTabView() {
        return userAvatarFrame;
    }

    /**
     * Takes the interface's default name view instead of a view from this layout.
     */
    @Override
    public TextView getNameView() {
        return HomeTabHost.DefaultImpls.getNameView(this);
    }

    @Override
    public ImageView getAvatarView() {
        return userAvatarImage;
    }
}
