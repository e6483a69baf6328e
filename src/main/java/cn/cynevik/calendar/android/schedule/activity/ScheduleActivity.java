/*
 * Hosts the schedule list fragment inside a drawer layout and forwards each DrawerContract
 * operation to one DrawerController. onCreate connects the controller to the drawer and container
 * views of activity_schedule. Through the contract methods, the fragment then supplies a host, an
 * opened listener and a factory. The "show_view_swap_menu" extra is read twice: once to build the
 * list fragment and once to decide whether the drawer is locked after its fragment is shown.
 */
package cn.cynevik.calendar.android.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.cynevik.android.R;

import app.base.SingleFragmentActivity;

import app.repeat.ScheduleListFragment;

import app.drawer.FragmentHost;
import app.drawer.DrawerContract;
import app.drawer.DrawerController;

public final class ScheduleActivity extends SingleFragmentActivity<ScheduleListFragment> implements DrawerContract {

    public static final Launcher launcher = new Launcher();
    /**
     * Holds all drawer state; every drawer method of this activity delegates to it.
     */
    private final DrawerController drawerController = new DrawerController();

    @Override
    public void setFragmentHost(FragmentHost drawerProvider) {
        drawerController.handleFragment(drawerProvider);
    }

    @Override
    public void addOpenedListener(DrawerContract.DrawerOpenedListener listener) {
        drawerController.setOnOpenedListener(listener);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (drawerController.isDrawerOpen()) {
            drawerController.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DrawerLayout layout = findViewById(R.id.drawer_layout);
        View container = findViewById(R.id.drawer_container);
        // Gives the controller the drawer layout, its container view and the support fragment
        // manager; the last argument is passed as null.
        drawerController.init(layout, container, getSupportFragmentManager(), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule;
    }

    @Override
    protected ScheduleListFragment createFragment(Intent intent) {
        boolean isLocked = false;
        // These defaults apply when there is no intent. When the intent exists but lacks
        // "select_date_ms", the current time is read again as the fallback.
        long defaultTimeMs = System.currentTimeMillis();
        if (intent != null) {
            isLocked = intent.getBooleanExtra("show_view_swap_menu", false);
            defaultTimeMs = intent.getLongExtra("select_date_ms", System.currentTimeMillis());
        }

        // The value read into isLocked goes in as the third flag, and the first two flags are
        // always false.
        return ScheduleListFragment.Companion.create(false, false, isLocked, defaultTimeMs);
    }

    @Override
    public void setFragmentFactory(DrawerContract.FragmentFactory factory) {
        // Shows the factory's fragment in the drawer first, then locks the drawer only if the
        // launching intent set "show_view_swap_menu" to true.
        drawerController.showFragment(factory);

        boolean isLocked = false;
        Intent intent = getIntent();
        if (intent != null) {
            isLocked = intent.getBooleanExtra("show_view_swap_menu", false);
        }
        if (isLocked) {
            drawerController.lockDrawer();
        }
    }


    @Override
    public void closeDrawer() {
        drawerController.closeDrawer();
    }

    @Override
    public boolean isDrawerOpen() {
        return drawerController.isDrawerOpen();
    }

    @Override
    public void openDrawer() {
        drawerController.openDrawer();
    }

    public static final class Launcher {

        private Launcher() {
        }


        /**
         * Writes the two extras that createFragment and setFragmentFactory read back;
         * defaultTimeMs becomes "select_date_ms", the time handed to the list fragment.
         */
        public final void launch(Context context, boolean isLocked, long defaultTimeMs) {
            Intent intent = new Intent(context, ScheduleActivity.class);
            intent.putExtra("show_view_swap_menu", isLocked);
            intent.putExtra("select_date_ms", defaultTimeMs);
            context.startActivity(intent);
        }
    }
}
