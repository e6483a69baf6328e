package cn.cynevik.assistant.android.ai.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cynevik.android.R;

/** The AI chat settings open the privacy agreement and the quota exchange pages. */
@RunWith(RobolectricTestRunner.class)
public class AiChatSettingActivityTest {

    @Test
    public void settingsOpenPrivacyAndQuotaPages() {
        AiChatSettingActivity settings = Robolectric.buildActivity(AiChatSettingActivity.class).setup().get();
        settings.findViewById(R.id.item_aigc_privacy_agreement).performClick();
        assertEquals(AIGCPrivacyAgreementActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_get_more).performClick();
        assertEquals(AiChatQuotaExchangeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
