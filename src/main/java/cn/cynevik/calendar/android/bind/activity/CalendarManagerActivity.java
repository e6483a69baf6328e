/*
 * Hosts a CalendarManagerFragment as the only fragment of an activity, and the static launcher
 * starts it through AppUtils.launchActivity with just the activity class.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import app.calendar.manager.CalendarManagerFragment;

import app.util.AppUtils;

public final class CalendarManagerActivity extends SingleFragmentActivity<CalendarManagerFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        /**
         * Private, so CalendarManagerActivity.launcher is the one entry point.
         */
        private Launcher() {

        }

        public final void start(Context context) {
            AppUtils.launchActivity(context, CalendarManagerActivity.class);
        }
    }

    @Override
    protected CalendarManagerFragment createFragment(Intent intent) {
        return new CalendarManagerFragment();
    }
}
