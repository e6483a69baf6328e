/*
 * Hosts one WeChatRemindFragment made by its FACTORY; createFragment builds it without reading the
 * launching Intent.
 */
package cn.cynevik.assistant.android.wechat;

import app.base.SingleFragmentActivity;

import android.content.Intent;

public final class WeChatRemindActivity extends SingleFragmentActivity<WeChatRemindFragment> {

    @Override
    protected WeChatRemindFragment createFragment(Intent intent) {
        return WeChatRemindFragment.FACTORY.newInstance();
    }
}
