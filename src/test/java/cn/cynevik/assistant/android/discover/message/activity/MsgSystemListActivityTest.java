/*
 * Drives the system message list against a fake server that answers two API paths with canned
 * JSON. The list must show the single message the server returns. Clicking that row must call the
 * read endpoint and start the system message detail screen.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;

/** The system messages come from the server; opening an unread one marks it read and shows its detail. */
@RunWith(RobolectricTestRunner.class)
public class MsgSystemListActivityTest {

    /**
     * The list call returns one message with is_read 0, so opening it should take the unread path.
     * The read call just answers status 1.
     */
    @Rule public final AccountTestServer server = new AccountTestServer()
            .reply("/api/v1/messages.getSystems", "{\"status\":1,\"data\":[{\"msg_id\":5,\"title\":\"Welcome\","
                    + "\"content\":\"Hello there\",\"created_on\":1700000000000,\"is_read\":0}]}")
            .reply("/api/v1/messages.readSystems", "{\"status\":1}");

    @Test
    public void serverMessagesAreListedAndOpenMarksThemRead() {
        MsgSystemListActivity list = Robolectric.buildActivity(MsgSystemListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView messages = list.findViewById(R.id.recycler_view);
        // One row, for the one message in the canned reply.
        assertEquals(1, messages.getAdapter().getItemCount());
        // Until it is measured and laid out, the RecyclerView has no bound rows, so
        // findViewHolderForAdapterPosition would return null; the 1000 by 2000 bounds are enough
        // for the one row.
        messages.measure(0, 0);
        messages.layout(0, 0, 1000, 2000);
        // The click goes to the row's content child rather than to the row view itself.
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        ShadowLooper.idleMainLooper();

        // The read endpoint must have been requested by the time the looper is idle.
        assertNotNull(server.path("/api/v1/messages.readSystems"));
        assertEquals(SystemMessageDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
