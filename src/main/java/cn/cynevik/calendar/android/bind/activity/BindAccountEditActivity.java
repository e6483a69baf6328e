/*
 * Opens an edit screen for one bound account. The launcher copies the account's account and server
 * values into intent extras, and createFragment passes those extras on as the
 * BindAccountEditFragment's arguments. The keys "account" and "server" set here are therefore the
 * keys found in the fragment's arguments.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import cn.cynevik.calendar.android.bind.setting.BindAccount;

import app.calendar.manager.BindAccountEditFragment;

public final class BindAccountEditActivity extends SingleFragmentActivity<BindAccountEditFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        private Launcher() {
        }

        /**
         * bindAccount must be non-null, because both of its getters are called before the intent
         * is built and sent.
         */
        public final void start(Context context, BindAccount bindAccount) {
            Intent intent = new Intent(context, BindAccountEditActivity.class);
            intent.putExtra("account", bindAccount.getAccount());
            intent.putExtra("server", bindAccount.getServer());
            context.startActivity(intent);
        }
    }

    @Override
    protected BindAccountEditFragment createFragment(Intent intent) {
        // A new fragment is built on each call.
        BindAccountEditFragment fragment = new BindAccountEditFragment();
        // hands the launch extras to the fragment as its arguments
        fragment.setArguments(intent != null ? intent.getExtras() : null);
        return fragment;
    }
}
