/*
 * Runs the quota page against a local server that offers one plan with plan_id 2 and accepts any
 * exchange. The test follows the user's path: the plan list loads, a tap on the plan raises a
 * confirmation dialog, and its positive button sends the exchange request.
 */
package cn.cynevik.assistant.android.ai.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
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

/** The quota page lists the server's point plans; a confirmed plan is exchanged. */
@RunWith(RobolectricTestRunner.class)
public class AiChatQuotaExchangeActivityTest {

    @Rule public final AccountTestServer server = new AccountTestServer()
            .reply("/api/v1/point/getPlans", "{\"status\":1,\"data\":[{\"plan_id\":2,\"name\":\"AI chats x20\",\"point\":50}]}")
            .reply("/api/v1/point/exchange", "{\"status\":1}");

    @Test
    public void confirmedPlanIsExchanged() {
        AiChatQuotaExchangeActivity quota = Robolectric.buildActivity(AiChatQuotaExchangeActivity.class).setup().get();
        // Lets the answer to the plans request reach the adapter before its rows are counted.
        ShadowLooper.idleMainLooper();
        RecyclerView plans = quota.findViewById(R.id.recycler_view);
        assertEquals(1, plans.getAdapter().getItemCount());
        plans.measure(0, 0);
        // A RecyclerView makes no view holders until it is measured and laid out; without this,
        // the holder lookup below would give null.
        plans.layout(0, 0, 1000, 2000);
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The one plan offered has plan_id 2, so the exchange body is expected to carry that id.
        assertTrue(server.body("/api/v1/point/exchange").contains("2"));
    }
}
