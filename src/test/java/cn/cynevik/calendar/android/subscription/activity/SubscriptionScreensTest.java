package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import butterknife.internal.ClickGate;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;

/** Subscriptions: the limit page leads to the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {

    @Before public void openClicks() { ClickGate.reopen(); }

    @Test
    public void limitPageOpensTheUpgrade() {
        SubscriptionLimitUpgradeActivity limit = Robolectric.buildActivity(SubscriptionLimitUpgradeActivity.class).setup().get();
        limit.findViewById(R.id.btn_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(limit).getNextStartedActivity().getComponent().getClassName());
    }
}
