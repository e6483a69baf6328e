/*
 * Hosts an ImportCalendarFragment as the only fragment of an activity, and the static launcher
 * starts it through AppUtils.launchActivity without extras.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import app.calendar.manager.ImportCalendarFragment;

import app.util.AppUtils;

public final class ImportCalendarActivity extends SingleFragmentActivity<ImportCalendarFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        /**
         * Private, leaving the static launcher field as the only instance.
         */
        private Launcher() {

        }

        public final void start(Context context) {
            AppUtils.launchActivity(context, ImportCalendarActivity.class);
        }
    }

    @Override
    protected ImportCalendarFragment createFragment(Intent intent) {
        return new ImportCalendarFragment();
    }

}
