/*
 * Opens the AI chat settings, checks its three row labels by their text, and follows two rows
 * through the intents they start. The agreement screen is built from the very intent the settings
 * started, so it gets the same extras, and its WebView is then checked for the page it was asked
 * to load.
 */
package cn.cynevik.assistant.android.ai.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;

/** The AI chat settings show their rows' words and open the privacy agreement, which loads its page, and the quota exchange. */
@RunWith(RobolectricTestRunner.class)
public class AiChatSettingActivityTest {

    /**
     * Depth-first search of a view tree that returns the first WebView it meets, or null when the
     * tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void settingsShowTheirRowsAndOpenPrivacyAndQuotaPages() {
        AiChatSettingActivity settings = Robolectric.buildActivity(AiChatSettingActivity.class).setup().get();
        assertTrue(Screens.showsTexts(settings.getWindow().getDecorView(), "清空历史记录", "AIGC服务协议", "获取更多"));
        settings.findViewById(R.id.item_aigc_privacy_agreement).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(AIGCPrivacyAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        AIGCPrivacyAgreementActivity agreement = Robolectric.buildActivity(AIGCPrivacyAgreementActivity.class, privacy).setup().get();
        // The shadow records the last URL handed to the WebView, so this checks which page was
        // requested, not that it rendered.
        assertEquals("https://vendor.example/terms/ai_agreement.html", shadowOf(webView(agreement.getWindow().getDecorView())).getLastLoadedUrl());
        settings.findViewById(R.id.tv_get_more).performClick();
        // Started intents are taken in order, and the privacy intent was already taken above, so
        // this call returns the one started by the get-more row.
        assertEquals(AiChatQuotaExchangeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
