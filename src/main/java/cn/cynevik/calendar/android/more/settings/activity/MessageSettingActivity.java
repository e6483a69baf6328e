/*
 * Opens the message notification settings page: a single-fragment activity that shows
 * MessageNotificationSettingsFragment, launched through a starter held in a static field created
 * at class load. Callers can use either the static start method or starter.start; both end in
 * AppUtils.launchActivity with this class.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.settings.MessageNotificationSettingsFragment;

import app.util.AppUtils;

public final class MessageSettingActivity extends SingleFragmentActivity<MessageNotificationSettingsFragment> {

    public static final Starter starter;

    /**
     * Forwards to the shared starter, so callers need not reach through the field.
     */
    public static final void start(Context context) {
        starter.start(context);
    }

    static {
        starter = new Starter(null);
    }

    @Override
    protected MessageNotificationSettingsFragment createFragment(Intent intent) {
        return new MessageNotificationSettingsFragment();
    }

    public static final class Starter {

        private Starter() {
        }

        public final void start(Context context) {
            // A null context throws a NullPointerException naming the parameter, so no launch is
            // attempted.
            Intrinsics.checkNotNullParameter(context, "context");
            AppUtils.launchActivity(context, MessageSettingActivity.class);
        }

        public /* synthetic */ Starter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
