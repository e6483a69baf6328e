/*
 * Stores a contact, Bob, in the local database under the logged-in user and walks the contact
 * screens in Robolectric. The helpers share one pattern. A click starts an activity, follow builds
 * the screen for the started intent, awaitRow polls an adapter until a row of a given type shows,
 * and click lays the list out and taps a row. Each test checks which screen opened and what it
 * shows.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.model2.ContactEntity;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

/** Contacts: the list and the search show stored contacts; a contact's detail and its "more" page open their next screens, and the blacklist switch goes back off when its dialog is left with back. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    /**
     * Builds the activity that the last action started, using that intent. Robolectric hands out
     * each started intent once, so repeated calls walk through the starts in order. With nothing
     * started, sent is null and this throws.
     */
    @SuppressWarnings("unchecked")
    private static FragmentActivity follow(Activity from) throws Exception {
        Intent sent = shadowOf(from).getNextStartedActivity();
        // The cast assumes the started screen is a FragmentActivity.
        Class<? extends FragmentActivity> screen = (Class<? extends FragmentActivity>) Class.forName(sent.getComponent().getClassName());
        FragmentActivity next = Robolectric.buildActivity(screen, sent).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }

    /**
     * Polls up to 300 times at 20 ms each, about 6 s in all. Returns the first index whose item is
     * of the given type, or -1 on time-out.
     */
    private static int awaitRow(RecyclerView list, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            java.util.List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int j = 0; j < data.size(); j++) if (type.isInstance(data.get(j))) return j;
        }
        return -1;
    }

    private static void click(RecyclerView list, int row) {
        // Without a measure and layout no view holders exist and the lookup returns null, so the
        // list is given 1000 by 4000.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void storeBob() {
        ContactEntity bob = new ContactEntity();
        // The type field holds the logged-in user's id, tying the row to the current session.
        bob.setType(UserSession.getUserIdInt());
        bob.setKey("u9");
        bob.setNickname("wm9");
        bob.setFullName("Bob");
        bob.setAlias("Bobby");
        bob.setEmail("bob");
        WMApplication.getInstance().getDaoSession().getContactEntityDao().insert(bob);
    }

    @Test
    public void listOpensTheContactAndItsMorePage() throws Exception {
        storeBob();

        MsgContactsActivity contacts = Robolectric.buildActivity(MsgContactsActivity.class).setup().get();
        RecyclerView list = contacts.findViewById(R.id.recyclerView);
        click(list, awaitRow(list, ContactEntity.class));

        FragmentActivity detail = follow(contacts);
        assertTrue(detail instanceof MsgContactDetailActivity);
        // The name shows the alias, Bobby, not the full name Bob.
        assertEquals("Bobby", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.iv_right).performClick();
        FragmentActivity more = follow(detail);
        assertTrue(more instanceof MsgContactDetailMoreActivity);
        more.findViewById(R.id.rl_alias).performClick();
        FragmentActivity alias = follow(more);
        assertTrue(alias instanceof MsgContactDetailMoreAliasActivity);
        assertEquals("Bobby", ((TextView) alias.findViewById(R.id.et_input)).getText().toString());
        // follow already took the alias screen's start, so the next follow gets the complaints
        // screen.
        more.findViewById(R.id.rl_complaints).performClick();
        assertTrue(follow(more) instanceof MsgContactDetailMoreComplaintsActivity);
        CompoundButton blacklist = more.findViewById(R.id.switch_blacklist);
        blacklist.setChecked(true);
        // Backing out of the blacklist dialog must turn the switch off again.
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(blacklist.isChecked());
    }

    @Test
    public void titleBarAddButtonOpensTheAddContactPage() throws Exception {
        MsgContactsActivity contacts = Robolectric.buildActivity(MsgContactsActivity.class).setup().get();
        assertEquals("联系人", ((TextView) contacts.findViewById(R.id.title)).getText().toString());
        contacts.findViewById(R.id.iv_right).performClick();
        assertTrue(follow(contacts) instanceof MsgContactAddUserActivity);
    }

    @Test
    public void searchFindsAStoredContact() throws Exception {
        storeBob();
        MsgContactSearchActivity search = Robolectric.buildActivity(MsgContactSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("Bob");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        click(results, awaitRow(results, ContactEntity.class));
        assertTrue(follow(search) instanceof MsgContactDetailActivity);
    }
}
