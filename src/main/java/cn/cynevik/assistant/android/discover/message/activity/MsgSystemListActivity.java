/*
 * Shows the system message list. When the launch or re-delivered intent carries a non-empty
 * "detailUrl" extra, it also opens that URL in CommonWebActivity on top, so one intent both opens
 * the list and jumps to the linked detail.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.SystemMessageListFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.cynevik.assistant.android.more.web.CommonWebActivity;

import log.Logger2;

public class MsgSystemListActivity extends SingleFragmentActivity<SystemMessageListFragment> {

    /**
     * A missing or empty URL is only logged, and the list is shown alone.
     */
    private void openDetailUrl(Intent intent) {
        String url = intent.getStringExtra("detailUrl");
        Logger2.d("detailUrl: " + url);
        if (!TextUtils.isEmpty(url)) {
            CommonWebActivity.start(MsgSystemListActivity.this, url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openDetailUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers the case where a running instance receives a new intent; without this call, that
        // intent's detail URL would be ignored.
        openDetailUrl(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected SystemMessageListFragment createFragment(Intent intent) {
        return new SystemMessageListFragment();
    }
}
