/*
 * Opens the daily notification settings page: a single-fragment activity that shows
 * EveryDayNotificationFragment, plus a starter kept in a static field and created when the class
 * loads. Callers launch the page through starter.start, which hands the activity class to
 * AppUtils.launchActivity.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.settings.EveryDayNotificationFragment;

import app.util.AppUtils;

public final class EveryDayNoticeSettingActivity extends SingleFragmentActivity<EveryDayNotificationFragment> {

    public static final Starter starter;

    static {
        starter = new Starter(null);
    }

    @Override
    protected EveryDayNotificationFragment createFragment(Intent intent) {
        return new EveryDayNotificationFragment();
    }

    public static final class Starter {

        private Starter() {
        }

        public final void start(Context context) {
            // A null context throws a NullPointerException naming the parameter, before any launch
            // is tried.
            Intrinsics.checkNotNullParameter(context, "context");
            AppUtils.launchActivity(context, EveryDayNoticeSettingActivity.class);
        }

        public /* synthetic */ Starter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
