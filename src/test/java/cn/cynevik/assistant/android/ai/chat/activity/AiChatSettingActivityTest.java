package cn.cynevik.assistant.android.ai.chat.activity;

import static org.junit.Assert.assertEquals;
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

/** The AI chat settings open the privacy agreement, which loads its page, and the quota exchange. */
@RunWith(RobolectricTestRunner.class)
public class AiChatSettingActivityTest {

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
    public void settingsOpenPrivacyAndQuotaPages() {
        AiChatSettingActivity settings = Robolectric.buildActivity(AiChatSettingActivity.class).setup().get();
        settings.findViewById(R.id.item_aigc_privacy_agreement).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(AIGCPrivacyAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        AIGCPrivacyAgreementActivity agreement = Robolectric.buildActivity(AIGCPrivacyAgreementActivity.class, privacy).setup().get();
        assertEquals("https://vendor.example/terms/ai_agreement.html", shadowOf(webView(agreement.getWindow().getDecorView())).getLastLoadedUrl());
        settings.findViewById(R.id.tv_get_more).performClick();
        assertEquals(AiChatQuotaExchangeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
