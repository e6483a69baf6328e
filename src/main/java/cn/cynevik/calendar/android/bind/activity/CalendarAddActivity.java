/*
 * Hosts a CalendarAddFragment as the only fragment of an activity, and the launcher starts it
 * through AppUtils.launchActivity with the activity class and no extras.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import app.calendar.manager.CalendarAddFragment;

import app.util.AppUtils;

public final class CalendarAddActivity extends SingleFragmentActivity<CalendarAddFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        /**
         * Private, so the static launcher field stays the only instance.
         */
        private Launcher() {

        }

        public final void start(Context context) {
            AppUtils.launchActivity(context, CalendarAddActivity.class);
        }
    }

    @Override
    protected CalendarAddFragment createFragment(Intent intent) {
        return new CalendarAddFragment();
    }
}
