/*
 * Hosts the calendar screen: a ViewPager of tabs from CalendarTabAdapter with custom tab views,
 * plus a DrawerController over the drawer layout. Whenever a page is selected, the drawer is bound
 * to that page's fragment if it is a FragmentHost, and is locked otherwise. DrawerContract calls
 * from the tabs go to the same controller. The launch helpers pass the starting tab as the "index"
 * extra, plus an optional "ext" string that is read once when the adapter is built.
 */
package cn.cynevik.calendar.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.calendar.tabs.CalendarTabAdapter;
import app.drawer.DrawerContract;
import app.drawer.DrawerController;
import app.drawer.FragmentHost;
import app.language.ThemeAttrs;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

/**
 * The calendar screen with its four tabs (0 calendar, 1 schedule, 2 reminder, 3 subscription)
 * and the drawer of the tab shown, which becomes the drawer's fragment host.
 */
public class CalendarMainActivity extends BaseActivity implements DrawerContract {
    public static final String CLASS_NAME = "cn.cynevik.calendar.android.CalendarMainActivity";
    /**
     * The tag the calendar drawer posts, and the calendar tab listens for, to close the drawer.
     */
    public static final String CLOSE_DRAWER_EVENT_TAG = CLASS_NAME;

    /**
     * The controller is created with the activity but is only usable after init in onCreate gives
     * it the layout, the container and the fragment manager.
     */
    private final DrawerController drawerController = new DrawerController();
    private CalendarTabAdapter tabAdapter;
    private ViewPager viewPager;

    public static void launchAtIndex(Context context, int index) {
        context.startActivity(new Intent(context, CalendarMainActivity.class).putExtra("index", index));
    }

    public static void start(Context context, int index) {
        launchAtIndex(context, index);
    }

    /**
     * ext "month" opens the calendar tab expanded to the month, "week" snapped to the week.
     */
    public static void launchWithExt(Context context, int index, String ext) {
        context.startActivity(new Intent(context, CalendarMainActivity.class).putExtra("index", index).putExtra("ext", ext));
    }

    /**
     * With finishOnSwitch, switching to another view type from here finishes this screen.
     */
    public static void launchWithIndex(Context context, int index, boolean finishOnSwitch) {
        // The flag travels as an int, 1 or 0, so a reader must use getIntExtra rather than
        // getBooleanExtra.
        context.startActivity(new Intent(context, CalendarMainActivity.class).putExtra("index", index)
                .putExtra("FINISH_ACTIVITY_ON_SWITCH_VIEW_TYPE", finishOnSwitch ? 1 : 0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        View drawerContainer = findViewById(R.id.drawer_container);
        // The controller is initialised before any tab page exists, so a page that calls
        // setFragmentHost finds it ready.
        drawerController.init(drawerLayout, drawerContainer, getSupportFragmentManager(), null);
        viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabAdapter = new CalendarTabAdapter(this, getSupportFragmentManager(), getIntent().getStringExtra("ext"), getThemeMode());
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The adapter's own tab views replace the default ones only after setupWithViewPager has
        // created one tab per page. A tab that is missing is skipped.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabAdapter.getTabView(i));
            }
        }
        tabAdapter.refreshTodayIcon();
        // The listener is added before the jump below, so moving to a tab other than the current
        // one binds that tab's drawer.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bindDrawerHost(position);
            }
        });
        // false skips the scroll animation. Without an "index" extra the screen opens on tab 0,
        // the calendar tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
    }

    /**
     * The drawer follows the tab shown when that tab's page hosts a drawer.
     */
    private void bindDrawerHost(int position) {
        // A null fragment fails the instanceof check, so it locks the drawer just as a page
        // without a drawer does.
        Fragment fragment = tabAdapter.getFragment(position);
        if (fragment instanceof FragmentHost) {
            drawerController.handleFragment((FragmentHost) fragment);
        } else {
            drawerController.lockDrawer();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Fragment transactions are allowed again once the fragments have resumed, which is why
        // the controller shows its pending fragment here.
        drawerController.showPendingFragment();
    }

    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String event) {
        // The base class handles the event first. The value returned is the tab adapter's alone.
        super.handleResult(themeAttrs, event);
        return tabAdapter.dispatchEvent(themeAttrs, event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawerController.isDrawerOpen()) {
            drawerController.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isDrawerOpen() {
        return drawerController.isDrawerOpen();
    }

    /**
     * The check uses ==, so the host must be the very instance the adapter returns for the current
     * item. A host that is not a Fragment is ignored.
     */
    @Override
    public void setFragmentHost(FragmentHost host) {
        // Only the tab shown hosts the drawer; a page created beside it waits until it is shown.
        if (host instanceof Fragment && tabAdapter.getFragment(viewPager.getCurrentItem()) == host) {
            drawerController.handleFragment(host);
        }
    }

    @Override
    public void openDrawer() {
        drawerController.openDrawer();
    }

    @Override
    public void closeDrawer() {
        drawerController.closeDrawer();
    }

    @Override
    public void addOpenedListener(DrawerOpenedListener listener) {
        drawerController.setOnOpenedListener(listener);
    }

    @Override
    public void setFragmentFactory(FragmentFactory factory) {
        drawerController.showFragment(factory);
    }
}
