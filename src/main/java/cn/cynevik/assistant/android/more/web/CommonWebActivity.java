/*
 * Opens a screen holding one UrlFragment for a given address: start puts the URL in the intent
 * under "key", and createFragment reads it back from there.
 */
package cn.cynevik.assistant.android.more.web;

import app.base.SingleFragmentActivity;
import app.web2.UrlFragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class CommonWebActivity extends SingleFragmentActivity<UrlFragment> {

    public static void start(Context context, String url) {
        // A null or empty URL launches nothing, so this entry point never opens a screen without
        // an address.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("key", url);
        context.startActivity(intent);
    }

    @Override
    protected UrlFragment createFragment(Intent intent) {
        return UrlFragment.newInstance(intent.getStringExtra("key"));
    }
}
