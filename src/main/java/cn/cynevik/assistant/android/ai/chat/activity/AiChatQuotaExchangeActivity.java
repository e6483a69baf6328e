/*
 * Hosts the quota exchange fragment in the shared dark chat styling. onCreate sets a translucent
 * navigation bar and a dark status bar, applyTheme layers the style for index 20 over the base
 * theme, and handleResult switches light status bar mode off after the base class runs.
 */
package cn.cynevik.assistant.android.ai.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import aichat.AiChatQuotaExchangeFragment;

import app.base.SingleFragmentActivity;

import app.language.ThemeAttrs;

import app.util.AppUtils;

/**
 * AI对话额度兑换界面活动
 */
public final class AiChatQuotaExchangeActivity extends SingleFragmentActivity<AiChatQuotaExchangeFragment> {
    
    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String str) {
        boolean result = super.handleResult(themeAttrs, str);
        // Placed after super so this setting wins over anything the base handling applied.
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
    protected AiChatQuotaExchangeFragment createFragment(Intent intent) {
        return new AiChatQuotaExchangeFragment();
    }
    
}
