/*
 * Shows the agreement given by key, either in this activity through WebPageFragment or in an
 * external app picked from a chooser. start sends it outside only when AppUtils.isRestricted() is
 * true and the in-app agreement setting is off; otherwise the key goes in the "key" extra and
 * createFragment passes it to WebPageFragment.newInstance.
 */
package cn.cynevik.calendar.android.account.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.prefs.AppSettings;
import app.util.AppUtils;
import account.login.WebPageFragment;

/**
 * User agreement page
 */
public class UserAgreementActivity extends SingleFragmentActivity<WebPageFragment> {

    /**
     * Returns the in-app agreement setting; when true, start keeps the page inside the app even in
     * restricted mode.
     */
    private static boolean shouldOpenExternally(Context context) {
        return new AppSettings(context).isInAppAgreementEnabled();
    }
    private static void openInBrowser(Context context, String key) {
        // The key is parsed as a URI for ACTION_VIEW, so on this path it must be something an
        // external viewer can open.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
        Intent chooserIntent = Intent.createChooser(viewIntent, "查看协议");
        context.startActivity(chooserIntent);
    }

    public static void start(Context context, String key) {
        if (AppUtils.isRestricted() && !shouldOpenExternally(context)) {
            openInBrowser(context, key);
            return;
        }
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected WebPageFragment createFragment(Intent intent) {
        String key = intent.getStringExtra("key");
        return WebPageFragment.newInstance(key);
    }
}
