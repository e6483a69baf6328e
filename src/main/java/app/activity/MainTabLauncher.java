package app.activity;

import android.os.Bundle;

import app.util.AppUtils;
import cn.cynevik.assistant.android.main.WMApplication;

/**
 * Opens the main screen on the home tab with the given code, as MainActivity reads it from the
 * "selected_tab_id" extra.
 */
public final class MainTabLauncher {

    private MainTabLauncher() {
    }

    public static void launchTab(int tabCode) {
        Bundle extras = new Bundle();
        extras.putInt("selected_tab_id", tabCode);
        AppUtils.launchMainActivity(WMApplication.getInstance(), extras);
    }
}
