/*
 * Hosts the AI home screen: the single-fragment base activity asks createFragment for its content,
 * and each call returns a new AiHomeFragment.
 */
package cn.cynevik.assistant.android.ai.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.ai.fragment.AiHomeFragment;

/**
 * AI首页活动
 */
public final class AiHomeActivity extends SingleFragmentActivity<AiHomeFragment> {

    @Override
    protected AiHomeFragment createFragment(Intent intent) {
        return new AiHomeFragment();
    }
    
}
