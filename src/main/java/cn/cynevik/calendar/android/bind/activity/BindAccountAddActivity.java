/*
 * Hosts an ICloudBindFragment as the only fragment of an activity that is opened through the
 * static launcher, which sends a plain explicit intent with no extras.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import app.calendar.manager.ICloudBindFragment;

public final class BindAccountAddActivity extends SingleFragmentActivity<ICloudBindFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        /**
         * A private constructor makes the static launcher field the only instance, so callers
         * write BindAccountAddActivity.launcher.start(context).
         */
        private Launcher() {

        }

        public final void start(Context context) {
            Intent intent = new Intent(context, BindAccountAddActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected ICloudBindFragment createFragment(Intent intent) {
        return new ICloudBindFragment();
    }
}
