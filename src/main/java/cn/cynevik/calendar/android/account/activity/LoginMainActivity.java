package cn.cynevik.calendar.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.calendar.android.account.fragment.LoginMainFragment;

/**
 * The login screen the app opens when nobody is logged in or the privacy agreement is still
 * open. After a logout, a kick or an account deletion it is opened on a new task, so Back does
 * not lead into the screens of the account that left.
 */
public class LoginMainActivity extends SingleFragmentActivity<LoginMainFragment> {

    public static void launch(Context context, boolean clearTask) {
        Intent intent = new Intent(context, LoginMainActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, boolean clearTask) {
        launch(context, clearTask);
    }

    @Override
    protected LoginMainFragment createFragment(Intent intent) {
        return new LoginMainFragment();
    }
}
