/*
 * Runs contact screens against the server from the StandIn rule, with Ann logged in and Frank
 * known by his wm_id. One test saves an alias for Frank, then finds him by phone number and checks
 * that the alias shows on his detail. Another blocks him and waits for the block list to hold one
 * entry. A third backs out of the block dialog and checks that the switch is off again. Waits go
 * through until, and the asserts require each one to come true.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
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

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import server.StandIn;
import server.User;

/** Contacts through the server stand-in: an alias given to a user shows when they are found again; a blocked user is on the block list, and a block left with back is not set. */
@RunWith(RobolectricTestRunner.class)
public class ContactRequestsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    /** Frank as the contact search finds him, once Ann is logged in. */
    private Intent frank() {
        // Ann is logged in first, so the calls that Frank's screens make are Ann's.
        StandIn.logIn(standIn.user("13800000001", "Ann"));
        User frank = standIn.user("13800000008", "Frank");
        ContactsSearchStrangerUserResult.DataBean found = new ContactsSearchStrangerUserResult.DataBean();
        // The screens take Frank by his wm_id, the string form of his user id.
        found.setWm_id(String.valueOf(frank.id));
        return new Intent().putExtra("model", found);
    }

    @Test
    public void aliasShowsWhenTheUserIsFoundAgain() throws Exception {
        Activity alias = Robolectric.buildActivity(MsgContactAddUserMoreAliasActivity.class, frank()).setup().get();
        ((EditText) alias.findViewById(R.id.et_input)).setText("Frankie");
        alias.findViewById(R.id.tv_ok).performClick();
        assertTrue(until(alias::isFinishing));

        Activity search = Robolectric.buildActivity(MsgContactAddUserActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("13800000008");
        search.findViewById(R.id.tv_ok).performClick();
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] sent = new Intent[1];
        // Waits for the search to start its result screen, which is then built with that same
        // intent.
        assertTrue(until(() -> (sent[0] = shadowOf(search).getNextStartedActivity()) != null));
        Activity found = Robolectric.buildActivity(MsgContactAddUserDetailActivity.class, sent[0]).setup().get();
        assertEquals("Frankie", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void blockedUserIsOnTheBlockList() throws Exception {
        Activity settings = Robolectric.buildActivity(MsgContactAddUserMoreActivity.class, frank()).setup().get();
        ((CompoundButton) settings.findViewById(R.id.switch_blacklist)).setChecked(true);
        // Confirms the block in the dialog that turning on the switch opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The block is sent off the main thread; the list is opened once it is done, as a user would.
        assertTrue(Screens.toasts("设置成功"));

        Activity blocked = Robolectric.buildActivity(MsgContactBlockListActivity.class).setup().get();
        RecyclerView list = blocked.findViewById(R.id.recycler_view);
        // The list loads after the screen opens, so the test waits for exactly one row, Frank's.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void blockDialogLeftWithBackLeavesTheSwitchOff() {
        Activity settings = Robolectric.buildActivity(MsgContactAddUserMoreActivity.class, frank()).setup().get();
        CompoundButton blacklist = settings.findViewById(R.id.switch_blacklist);
        blacklist.setChecked(true);
        ShadowDialog.getLatestDialog().onBackPressed();
        // Lets the dialog's dismissal run on the main looper before the switch is read.
        ShadowLooper.idleMainLooper();
        assertFalse(blacklist.isChecked());
    }
}
