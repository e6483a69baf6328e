/*
 * Opens TabManagerFragment in a single-fragment activity and exposes a static helper that reads
 * and writes one boolean extra under a fixed key, which records whether the home-tab settings
 * changed.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeTabManagerActivity extends SingleFragmentActivity<TabManagerFragment> {

    public static final HomeTabIntent helper = new HomeTabIntent(null);

    public final static boolean isSettingChanged(Intent intent) {
        return helper.getSettingChanged(intent);
    }

    public static final class HomeTabIntent {

        private HomeTabIntent() {
        }

        /**
         * The marker is ignored, which lets the static field pass null.
         */
        public HomeTabIntent(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null intent or a missing extra yields false.
         */
        public final boolean getSettingChanged(Intent intent) {
            if (intent == null) {
                return false;
            }
            return intent.getBooleanExtra("home_tab_setting_changed", false);
        }

        /**
         * Throws if intent is null.
         */
        public final void putSettingChanged(Intent intent, boolean changed) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            intent.putExtra("home_tab_setting_changed", changed);
        }
    }

    @Override
    protected TabManagerFragment createFragment(Intent intent) {
        return new TabManagerFragment();
    }

}
