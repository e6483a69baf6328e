package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;

/** Contacts against the message server: finding a user and asking to add them, accepting a request, an alias, the block list. */
@RunWith(RobolectricTestRunner.class)
public class ContactRequestsTest {

    @Rule public final AccountTestServer server = new AccountTestServer()
            .reply("/api/v1/contacts.searchStrangerUser", "{\"status\":1,\"data\":{\"wm_id\":\"wm8\",\"user_name\":\"Frank\"}}")
            .reply("/api/v1/contacts.pullContactRequestList", "{\"status\":1,\"data\":[{\"request_id\":3,\"wm_id\":\"wm7\","
                    + "\"username\":\"Carol\",\"message\":\"Hi, add me\",\"status\":0}]}")
            .reply("/api/v1/contacts.pullBlacklist", "{\"status\":1,\"data\":[{\"blacklist_id\":4,\"user_id\":9,"
                    + "\"wm_id\":\"wm9\",\"username\":\"Mallory\",\"is_deleted\":0}]}")
            .reply("/api/v1/contacts.setStrangerPreference", "{\"status\":1}")
            .reply("/", "{\"status\":1,\"data\":[]}");

    @SuppressWarnings("unchecked")
    private static FragmentActivity next(Activity from) throws Exception {
        Intent sent = null;
        for (int i = 0; i < 250 && sent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            sent = shadowOf(from).getNextStartedActivity();
        }
        Class<? extends FragmentActivity> screen = (Class<? extends FragmentActivity>) Class.forName(sent.getComponent().getClassName());
        FragmentActivity opened = Robolectric.buildActivity(screen, sent).setup().get();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    private static RecyclerView awaitList(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    /** Waits for the request, then lets its answer reach the main thread. */
    private void awaitRequest(String path) throws InterruptedException {
        until(() -> server.path(path) != null);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void foundUserIsAskedToBecomeAContact() throws Exception {
        MsgContactAddUserActivity add = Robolectric.buildActivity(MsgContactAddUserActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_input)).setText("wm8");
        add.findViewById(R.id.tv_ok).performClick();
        FragmentActivity user = next(add);
        assertEquals("Frank", ((TextView) user.findViewById(R.id.tv_name)).getText().toString());
        user.findViewById(R.id.tv_add).performClick();
        FragmentActivity request = next(user);
        ((EditText) request.findViewById(R.id.et_input)).setText("Hi from Ann");
        request.findViewById(R.id.tv_add).performClick();
        awaitRequest("/api/v1/contacts.addContactRequest");
        assertTrue(server.body("/api/v1/contacts.addContactRequest").contains("Hi from Ann"));
    }

    @Test
    public void pulledRequestIsListedAndOpens() throws Exception {
        MsgContactRequestListActivity requests = Robolectric.buildActivity(MsgContactRequestListActivity.class).setup().get();
        RecyclerView list = awaitList(requests);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        FragmentActivity detail = next(requests);
        assertTrue(detail instanceof MsgContactRequestDetailActivity);
        detail.findViewById(R.id.tv_accept_btn).performClick();
        awaitRequest("/api/v1/contacts.acceptContactRequest");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aliasIsSavedForTheUser() throws Exception {
        ContactsSearchStrangerUserResult.DataBean frank = new ContactsSearchStrangerUserResult.DataBean();
        frank.setWm_id("wm8");
        Intent intent = new Intent().putExtra("model", frank);
        MsgContactAddUserMoreAliasActivity alias = Robolectric.buildActivity(MsgContactAddUserMoreAliasActivity.class, intent).setup().get();
        ((EditText) alias.findViewById(R.id.et_input)).setText("Frankie");
        alias.findViewById(R.id.tv_ok).performClick();
        awaitRequest("/api/v1/contacts.setStrangerPreference");
        assertTrue(server.body("/api/v1/contacts.setStrangerPreference").contains("Frankie"));
        assertTrue(alias.isFinishing());
    }

    @Test
    public void blockListShowsThePulledUsers() throws Exception {
        MsgContactBlockListActivity blocked = Robolectric.buildActivity(MsgContactBlockListActivity.class).setup().get();
        assertEquals(1, awaitList(blocked).getAdapter().getItemCount());
    }
}
