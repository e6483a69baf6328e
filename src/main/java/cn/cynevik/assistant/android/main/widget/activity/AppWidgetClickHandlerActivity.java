/*
 * Invisible trampoline for widget taps: when not logged in it removes its task and opens the login
 * screen; otherwise it passes the launching intent to the shortcut router and finishes.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.cynevik.calendar.android.account.activity.LoginMainActivity;

import app.widget.ShortcutRouterKt;

import app.prefs.AppSettings;

public final class AppWidgetClickHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 验证登录状态
        AppSettings appSettings = new AppSettings(this);
        if (!appSettings.isLoggedIn()) {
            finishAndRemoveTask();
            LoginMainActivity.launch(this, true);
            return;
        }
        ShortcutRouterKt.dispatch(this, getIntent());
        finish();
    }

}
