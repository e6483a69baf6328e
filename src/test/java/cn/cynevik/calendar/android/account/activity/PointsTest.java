package cn.cynevik.calendar.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.activity.BindInviterActivity;

/** A signed-in user sees the point balance, exchanges a plan for points and binds an inviter code. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private static final String DETAIL = "{\"status\":1,\"data\":{\"point\":{\"point_balance\":120},\"records\":{\"items\":[]}}}";

    @Rule
    public final AccountTestServer server = new AccountTestServer();

    @Test
    public void balanceIsShownAndAPlanIsExchanged() {
        AccountTestServer.logIn("小明");
        server.reply("point/getDetail", DETAIL).reply("point/exchange", "{\"status\":1}")
                .reply("point/getPlans", "{\"status\":1,\"data\":[{\"plan_id\":77,\"name\":\"会员\",\"point\":100,\"primary\":\"7天\"}]}");
        Activity detail = Robolectric.buildActivity(PointDetailActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("120", ((TextView) detail.findViewById(R.id.tv_point)).getText().toString());
        detail.findViewById(R.id.tv_exchange).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();

        Activity exchange = Robolectric.buildActivity(PointExchangeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView plans = exchange.findViewById(R.id.rv_exchange_list);
        assertEquals(1, plans.getAdapter().getItemCount());
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.body("point/exchange").contains("77"));
    }

    @Test
    public void inviterCodeIsBoundAndLocked() {
        AccountTestServer.logIn("小明");
        server.reply("point/getDetail", DETAIL).reply("point/setInviterCode", "{\"status\":1}");
        Activity inviter = Robolectric.buildActivity(BindInviterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        EditText code = inviter.findViewById(R.id.et_input);
        code.setText(" ABC123 ");
        inviter.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.body("point/setInviterCode").contains("\"inviter_code\":\"ABC123\""));
        assertFalse(code.isEnabled());
    }
}
