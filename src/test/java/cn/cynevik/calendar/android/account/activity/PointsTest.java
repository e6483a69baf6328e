/*
 * Robolectric tests of the point balance, exchanging points for a plan and binding an inviter
 * code. The StandIn rule logs users in and exposes their server-side User records, which the tests
 * set up and check directly. The exchange test follows the app's own path: the detail page starts
 * the exchange page, the first plan is confirmed in a dialog, and the detail page is paused and
 * resumed so it reloads the balance. ShadowLooper.idleMainLooper is called after each step that
 * waits on a response, so posted callbacks run before views are read.
 */
package cn.cynevik.calendar.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.activity.BindInviterActivity;
import server.StandIn;
import server.User;

/** A signed-in user sees the point balance, exchanges points for a plan, which the balance loses, and binds an inviter's code, which earns the inviter points. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void balanceGoesDownByThePlanExchanged() {
        User user = standIn.logIn("13800000000", "abc123");
        // The balance is set before the detail page is built, so its first load reads 120.
        user.points = 120;
        ActivityController<PointDetailActivity> detail = Robolectric.buildActivity(PointDetailActivity.class).setup();
        ShadowLooper.idleMainLooper();
        TextView balance = detail.get().findViewById(R.id.tv_point);
        assertEquals("120", balance.getText().toString());
        detail.get().findViewById(R.id.tv_exchange).performClick();
        // The intent the detail page actually started is passed to buildActivity below, so the
        // exchange page receives whatever extras the detail page supplied.
        Intent next = shadowOf(detail.get()).getNextStartedActivity();

        Activity exchange = Robolectric.buildActivity(PointExchangeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView plans = exchange.findViewById(R.id.rv_exchange_list);
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row; the first
        // plan is the one exchanged.
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The exchange runs only after the confirmation dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        // The existing balance view must pick up the new value, so the test relies on the detail
        // page reloading when it resumes.
        detail.pause().resume();
        ShadowLooper.idleMainLooper();
        // With 120 at the start and 70 afterwards, the first plan cost 50 points, and the server
        // record agrees.
        assertEquals("70", balance.getText().toString());
        assertEquals(70, user.points);
    }

    @Test
    public void inviterCodeIsBoundAndLocked() {
        // This second user is never logged in; only their invite code and points are used.
        User inviter = standIn.server.users.add();
        User user = standIn.logIn("13800000000", "abc123");
        Activity page = Robolectric.buildActivity(BindInviterActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        EditText code = page.findViewById(R.id.et_input);
        // The code is padded with spaces, so the page must trim it before sending; the check below
        // compares the binding against the unpadded code.
        code.setText(" " + inviter.inviteCode() + " ");
        page.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        // A disabled input shows that the binding is locked once made.
        assertFalse(code.isEnabled());
        assertEquals(inviter.inviteCode(), user.inviterCode);
        assertEquals(50, inviter.points);
    }
}
