/*
 * Routes each app launch to another screen and closes itself without showing anything. Users who
 * have not agreed to the privacy terms always go to login first. Otherwise the intent action
 * decides: shortcut, app widget and push launches go home with a "wm_action" marker in the bundle,
 * and any other launch goes home only when a user is logged in, else to login. navigateHome
 * chooses between the guide and the main screen from stored settings.
 */
package cn.cynevik.assistant.android.main;

import android.content.Intent;
import android.os.Bundle;

import app.base.util.UserSession;
import app.prefs.AppSettings;

import cn.cynevik.assistant.android.guide.activity.GuideActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.base.BaseActivity;

import app.util.AppUtils;

public class LaunchActivity extends BaseActivity {
    private AppSettings appSettings;

    private void navigateHome(Bundle bundle) {
        // The guide and the main screen both get the same bundle, which is null on a plain launch.
        if (appSettings.shouldShowGuide()) {
            GuideActivity.launch(this, bundle);
        } else {
            AppUtils.launchMainActivity(this, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appSettings = new AppSettings(this);
        if (!appSettings.isPrivacyAgreed()) {
            LoginMainActivity.launch(this, false);
            finish();
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("cn.cynevik.action.WMSHORTCUT".equals(action)) {
            // 来自桌面启动器的快捷方式
            Bundle shortcutExtras = intent.getExtras();
            // Copying keeps every extra from the shortcut and adds the marker without changing the
            // intent's own bundle.
            Bundle bundle = (shortcutExtras != null) ? new Bundle(shortcutExtras) : new Bundle();
            bundle.putString("wm_action", action);
            navigateHome(bundle);
            finish();
        } else if ("cn.cynevik.action.WMAPPWIDGET".equals(action)) {
            // 来自AppWidget
            Bundle mExtras = intent.getExtras();
            Bundle bundle = (mExtras != null) ? new Bundle(mExtras) : new Bundle();
            bundle.putString("wm_action", action);
            // Rewrites "id" as a long: when the extras hold no long under that key, -1 is stored,
            // so receivers can test for -1.
            if (mExtras != null)
                bundle.putLong("id", mExtras.getLong("id", -1));
            navigateHome(bundle);
            finish();
        } else if ("cn.cynevik.action.MESSAGE_PUSH".equals(action)) {
            // 来自推送通知
            Bundle bundle = new Bundle();
            bundle.putString("wm_action", action);
            navigateHome(bundle);
            finish();
        } else {
            // 来自其他途径
            if (UserSession.isLoggedIn()) {
                navigateHomeDefault();
                finish();
            } else {
                LoginMainActivity.launch(this, false);
                finish();
            }
        }
    }

    private void navigateHomeDefault() {
        navigateHome(null);
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 as the layout id because this screen finishes inside onCreate.
        return 0;
    }

    @Override
    public void onBackPressed() {}
}
