/*
 * Hosts the chat settings fragment in the shared dark chat styling and gives callers a static
 * Companion for reading the boolean result extras. Extras reads the "history_cleared",
 * "aigc_enabled" and "aigc_enable_changed" keys from whatever intent it is given.
 */
package cn.cynevik.assistant.android.ai.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import app.base.SingleFragmentActivity;

import app.language.ThemeAttrs;

import aichat.AiChatSettingFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.AppUtils;

/**
 * AI对话设置活动
 */
public final class AiChatSettingActivity extends SingleFragmentActivity<AiChatSettingFragment> {
    
    /**
     * Single shared reader for the settings extras; callers write
     * AiChatSettingActivity.Companion.isHistoryCleared(intent) and so on. It is built through the
     * marker constructor with null.
     */
    public static final Extras Companion = new Extras(null);
    
    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String str) {
        boolean result = super.handleResult(themeAttrs, str);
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
    protected AiChatSettingFragment createFragment(Intent intent) {
        return new AiChatSettingFragment();
    }
    
    /**
     * AI对话设置附件类
     */
    public static final class Extras {
        
        /**
         * 获取是否已清除历史
         * 
         * @param intent 意图
         * @return 是否已清除历史
         */
        public final boolean isHistoryCleared(Intent intent) {
            // A missing extra reads as false, so an intent without this key means history was not
            // cleared.
            return intent.getBooleanExtra("history_cleared", false);
        }
        
        /**
         * 获取AIGC是否启用
         * 
         * @param intent 意图
         * @return AIGC是否启用
         */
        public final boolean isAigcEnabled(Intent intent) {
            // Defaults to false when the key is absent, so AIGC counts as disabled unless the
            // intent says otherwise.
            return intent.getBooleanExtra("aigc_enabled", false);
        }
        
        /**
         * 获取AIGC启用是否已更改
         * 
         * @param intent 意图
         * @return AIGC启用是否已更改
         */
        public final boolean isAigcEnableChanged(Intent intent) {
            // Also false by default, so callers see no change unless the key was put with true.
            return intent.getBooleanExtra("aigc_enable_changed", false);
        }
        
        /**
         * 构造函数
         */
        private Extras() {
        }
        
        /**
         * 构造函数（默认构造器标记）
         * 
         * @param defaultConstructorMarker 默认构造器标记
         */
        public Extras(DefaultConstructorMarker defaultConstructorMarker) {
            // The marker argument is ignored. This constructor only opens a public path to the
            // private one, which Companion uses with a null argument.
            this();
        }
        
    }
    
}
