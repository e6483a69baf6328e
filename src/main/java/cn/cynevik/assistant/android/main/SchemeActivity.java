/*
 * Handles a link opened into the app, routes it and closes itself. A logged-in user goes to the
 * main screen with an intent carrying the link data and a scheme marker under "wm_action". Without
 * a login, the link data is not passed on: the login screen opens unless standalone mode is on, in
 * which case the main screen opens, and a note-share link also shows a failure toast.
 */
package cn.cynevik.assistant.android.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.base.util.UserSession;
import app.prefs.AppSettings;

import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.base.BaseActivity;

import app.util.AppUtils;
import app.util.ToastUtils;

public class SchemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isLoggedIn = UserSession.isLoggedIn();
        if (isLoggedIn) {
            Intent intent = new Intent();
            intent.putExtra("wm_action", "cn.cynevik.action.WMSCHEME");
            // Only the link data is copied from the incoming intent; its extras are not.
            intent.setData(getIntent().getData());
            AppUtils.launchMainWithIntent(this, intent);
        } else {
            AppSettings appSettings = new AppSettings(this);
            // With standalone mode off, an unlogged user must log in before using the app.
            boolean isFirst = !appSettings.isStandaloneMode();
            if (isFirst) {
                LoginMainActivity.launch(this, false);
            } else {
                AppUtils.launchMainActivity(this, null);
            }

            Uri uri = getIntent().getData();
            // Matched by substring, so any link containing "//notes/share/" gets the toast,
            // whichever screen was opened.
            if (uri != null && uri.toString().contains("//notes/share/")) {
                ToastUtils.showFailureToast(this, "单机状态无法加入共享笔记，请登录后重试");
            }
        }
        // Reached on both branches, so this screen never stays on the back stack.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
