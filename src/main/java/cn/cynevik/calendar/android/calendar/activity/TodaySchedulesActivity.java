/*
 * Opens a single-fragment screen of schedules for one date through a chain of static starters,
 * each filling defaults and ending in startWithOptions. startWithOptions packs the date and
 * display flags into extras. createFragment later copies the date, the drawer host type and the
 * swap menu flag into the fragment's arguments.
 */
package cn.cynevik.calendar.android.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import app.calendar.drawer.TodaySchedulesFragment;
import app.util.AppUtils;

public class TodaySchedulesActivity extends SingleFragmentActivity<TodaySchedulesFragment> {


    public static void startWithOptions(Context context, long date, boolean finishActivityOnSwitchSource, int drawerHostType, boolean showUserAvatar, boolean showViewSwapMenu) {
        Bundle extras = new Bundle();
        extras.putLong("date", date);
        // The boolean is stored as an int, 1 or 0, under this key.
        extras.putInt("FINISH_ACTIVITY_ON_SWITCH_VIEW_TYPE", finishActivityOnSwitchSource ? 1 : 0);
        extras.putInt("DRAWER_HOST_TYPE", drawerHostType);
        extras.putBoolean("show_user_avatar", showUserAvatar);
        extras.putBoolean("show_view_swap_menu", showViewSwapMenu);
        AppUtils.launchActivity(context, TodaySchedulesActivity.class, extras);
    }

    private int getDrawerHostType(Intent intent) {
        // Gives 0 when the extra is missing, the same value the shorter starters pass.
        return intent.getIntExtra("DRAWER_HOST_TYPE", 0);
    }

    @Override
    protected TodaySchedulesFragment createFragment(Intent intent) {
        TodaySchedulesFragment fragment = new TodaySchedulesFragment();
        Bundle arguments = new Bundle();
        // A missing date extra becomes 0 in the fragment's arguments.
        arguments.putLong("date", intent.getLongExtra("date", 0));
        arguments.putInt("DRAWER_HOST_TYPE", getDrawerHostType(intent));
        arguments.putBoolean("show_view_swap_menu", intent.getBooleanExtra("show_view_swap_menu", false));
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Same as startWithOptions with the swap menu turned off.
     */
    public static void startWithDrawerHost(Context context, long date, boolean finishActivityOnSwitchSource, int drawerHostType, boolean showUserAvatar) {
        startWithOptions(context, date, finishActivityOnSwitchSource, drawerHostType, showUserAvatar, false);
    }

    public static void startWithAvatar(Context context, long date, boolean finishActivityOnSwitchSource, boolean showUserAvatar) {
        // Fixes the drawer host type at 0.
        startWithDrawerHost(context, date, finishActivityOnSwitchSource, 0, showUserAvatar);
    }

    public static void startWithSwapMenu(Context context, long date, boolean showViewSwapMenu) {
        // No finish-on-switch, host type 0 and no avatar; only the swap menu flag is the caller's.
        startWithOptions(context, date, false, 0, false, showViewSwapMenu);
    }

    /**
     * Shortest form: no finish-on-switch, host type 0 and no swap menu.
     */
    public static void startSimple(Context context, long date, boolean showUserAvatar) {
        startWithAvatar(context, date, false, showUserAvatar);
    }
}
