/*
 * Hosts the AIGC agreement fragment in a dark-styled activity. onCreate makes the navigation bar
 * translucent and paints the status bar a fixed dark color, applyTheme swaps in the style for
 * index 20 after the base theme, and handleResult turns light status bar mode off after the base
 * class has handled a theme result.
 */
package cn.cynevik.assistant.android.ai.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import aichat.AigcPrivacyAgreementFragment;

import app.base.SingleFragmentActivity;

import app.language.ThemeAttrs;

import app.util.AppUtils;

/**
 * AIGC服务协议界面活动
 */
public final class AIGCPrivacyAgreementActivity extends SingleFragmentActivity<AigcPrivacyAgreementFragment> {
    
    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String str) {
        boolean result = super.handleResult(themeAttrs, str);
        // Called after super so this status bar setting is the last one applied and keeps its
        // result.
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
        // Runs after super.applyTheme, so this style is set last and replaces the base choice.
        setTheme(ThemeAttrs.getThemeStyleRes(20));
    }
    
    @Override
    protected AigcPrivacyAgreementFragment createFragment(Intent intent) {
        return new AigcPrivacyAgreementFragment();
    }
    
}
