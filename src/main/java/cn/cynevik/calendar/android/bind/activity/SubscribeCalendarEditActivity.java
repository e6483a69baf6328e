/*
 * Opens an edit screen for one calendar subscription. The launcher puts the subscription's URL
 * into the "url" extra, and createFragment forwards all launch extras as the
 * SubscribeCalendarEditFragment's arguments. The key written here is therefore the key that
 * appears in the fragment's arguments.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;

import app.calendar.manager.SubscribeCalendarEditFragment;

public final class SubscribeCalendarEditActivity extends SingleFragmentActivity<SubscribeCalendarEditFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        private Launcher() {

        }

        /**
         * subscribeCalendar must be non-null, because getUrl is called on it before the intent is
         * sent.
         */
        public final void start(Context context, SubscribeCalendar subscribeCalendar) {
            Intent intent = new Intent(context, SubscribeCalendarEditActivity.class);
            intent.putExtra("url", subscribeCalendar.getUrl());
            context.startActivity(intent);
        }
    }

    @Override
    protected SubscribeCalendarEditFragment createFragment(Intent intent) {
        // A new fragment is built on each call.
        SubscribeCalendarEditFragment fragment = new SubscribeCalendarEditFragment();
        // hands the launch extras to the fragment as its arguments
        fragment.setArguments(intent != null ? intent.getExtras() : null);
        return fragment;
    }

}
