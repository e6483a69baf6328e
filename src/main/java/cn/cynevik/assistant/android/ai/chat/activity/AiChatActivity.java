/*
 * Hosts the AI chat fragment with the same dark window setup as the other chat activities:
 * translucent navigation bar, fixed dark status bar color, the style for index 20, and light
 * status bar mode forced off after each theme result.
 */
package cn.cynevik.assistant.android.ai.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import aichat.AiChatFragment;

import app.base.SingleFragmentActivity;

import app.language.ThemeAttrs;

import app.util.AppUtils;

/**
 * AI对话活动
 */
public final class AiChatActivity extends SingleFragmentActivity<AiChatFragment> {
    
    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String str) {
        boolean result = super.handleResult(themeAttrs, str);
        // Applied after the base handling so the base class cannot leave light mode on.
        AppUtils.setLightStatusBar(this, false);
        return result;
    }
    
    @Override
    protected void onCreate(Bundle buddle) {
        super.onCreate(buddle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        AppUtils.setStatusBarColor(this, Color.parseColor("#252527"));
    }
    
    @Override
    protected void applyTheme() {
        super.applyTheme();
        setTheme(ThemeAttrs.getThemeStyleRes(20));
    }
    
    @Override
    protected AiChatFragment createFragment(Intent intent) {
        return new AiChatFragment();
    }
    
}
