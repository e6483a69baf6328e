/*
 * Hosts a SubscriptionPagerFragment under a transparent status bar. When an instance is created,
 * it also queues a type 3 calendar worker job for the current user, at most once per ten-minute
 * window shared by the whole process.
 */
package cn.cynevik.calendar.android.subscription.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.calendar.service.CalendarWorkerHelper;

import app.subscription.ui.SubscriptionPagerFragment;

import app.util.AppUtils;

import app.base.util.UserSession;

public class SubscriptionPagerActivity extends SingleFragmentActivity<SubscriptionPagerFragment> {

    /**
     * Static, so every instance shares one throttle. It starts at class load time, which means a
     * screen opened within ten minutes of that load skips the sync.
     */
    private static long lastSyncTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this);
        long now = System.currentTimeMillis();
        // The window is 10 * 60 * 1000 = 600,000 ms. Opening 700,000 ms after the last sync
        // enqueues a job and moves lastSyncTime forward, while opening at 500,000 ms does nothing.
        if (now - lastSyncTime > 10 * 60 * 1000L) {
            lastSyncTime = now;
            CalendarWorkerHelper.enqueueByType(this, 3,
                    UserSession.getUserIdInt());
        }
    }

    @Override
    protected SubscriptionPagerFragment createFragment(Intent intent) {
        SubscriptionPagerFragment fragment = new SubscriptionPagerFragment();
        Bundle args = new Bundle();
        // The fragment always receives 0 under "ext", whatever the intent carries.
        args.putInt("ext", 0);
        fragment.setArguments(args);
        return fragment;
    }
}
