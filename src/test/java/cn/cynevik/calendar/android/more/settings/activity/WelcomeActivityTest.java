/*
 * Walks WelcomeActivity from its first page to the subscription list, picks the stubbed
 * subscription and confirms. It then checks the guide flag in AppSettings, that the activity
 * finishes, and that one SubscriptItemEntity with item id 300 is stored. The server rule answers
 * the root subscription query with one category of type 3 holding a single child item 300. That is
 * why the list holds exactly two rows.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.callback.AccountTestServer;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;

/**
 * The welcome of another version, which nothing in the app opens: on a first run it leads to the
 * server's subscriptions, subscribes the picked ones and ends the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule public final Screens screens = new Screens();
    @Rule public final AccountTestServer server = new AccountTestServer()
            .reply("subscription?parent_id=0", "{\"status\":1,\"data\":[{\"type_id\":3,\"type_name\":\"节日\",\"type_node\":["
                    + "{\"item_id\":300,\"item_name\":\"传统节日\",\"parent_id\":0,\"type_id\":3}]}]}");

    @Test
    public void welcomeSubscribesThePickedRecommendationAndEndsTheGuide() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.next).performClick();
        // The next button must swap in the second welcome page before its list is looked up.
        assertTrue(Screens.shows(welcome, "WelcomeFragment2"));
        RecyclerView list = welcome.findViewById(R.id.recycler_view);
        // A category row, then its subscription.
        assertTrue(Screens.until(() -> list.getAdapter().getItemCount() == 2));
        // A RecyclerView binds view holders only in a layout pass; measuring and laying it out by
        // hand gives findViewHolderForAdapterPosition a holder for position 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 0 is the category header; position 1 is item 300, the only pickable row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        welcome.findViewById(R.id.ok).performClick();
        assertFalse(new AppSettings(welcome).shouldShowGuide());
        assertTrue(welcome.isFinishing());
        SubscriptItemEntityDao items = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao();
        // The subscription may be stored after the activity finishes, so the count is awaited
        // instead of read once.
        assertTrue(Screens.until(() -> items.count() == 1));
        assertEquals(300, items.loadAll().get(0).getItemId());
    }
}
