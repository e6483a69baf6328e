/*
 * Hosts a SubscribeIcsAddFragment as the only fragment of an activity, and the static launcher
 * opens it with a plain explicit intent that carries no extras.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import app.calendar.manager.SubscribeIcsAddFragment;

public final class SubscribeCalendarAddActivity extends SingleFragmentActivity<SubscribeIcsAddFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        /**
         * Private, so callers go through SubscribeCalendarAddActivity.launcher.
         */
        private Launcher() {

        }

        public final void start(Context context) {
            Intent intent = new Intent(context, SubscribeCalendarAddActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected SubscribeIcsAddFragment createFragment(Intent intent) {
        return new SubscribeIcsAddFragment();
    }
}
