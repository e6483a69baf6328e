/*
 * Opens a web page inside a WebShareFragment. start() stores the URL under the extra "key", and
 * createFragment reads it back under that same key.
 */
package cn.cynevik.calendar.android.more.active.activity;

import app.base.SingleFragmentActivity;
import app.language.ThemeAttrs;
import app.util.AppUtils;
import app.web.WebShareFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActiveH5Activity extends SingleFragmentActivity<WebShareFragment> {

    /**
     * Launches from the given activity. A null URL is still put in the intent and reaches the
     * fragment as null.
     */
    public static void start(Activity activity, String url) {
        Intent starter = new Intent(activity, ActiveH5Activity.class);
        starter.putExtra("key", url);
        activity.startActivity(starter);
    }

    @Override
    protected WebShareFragment createFragment(Intent intent) {
        return WebShareFragment.newInstance(intent.getStringExtra("key"));
    }

    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String themeType) {
        // Switches the status bar out of light mode, whatever theme values are passed in.
        AppUtils.setLightStatusBar(this, false);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
