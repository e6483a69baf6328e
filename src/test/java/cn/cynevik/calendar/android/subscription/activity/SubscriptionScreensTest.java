/*
 * Drives the subscription search screen, the detail screen a search result opens and the limit
 * page under Robolectric, checking shown text and the next started activity. A shared helper types
 * a query, fires the search editor action, drains the main looper and lays out the result list so
 * its rows exist as child views. Each test reads rows through getChildAt, so only rows that fit in
 * the 1000 by 2000 layout box are ever checked.
 */
package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import server.StandIn;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;

/** Subscriptions: the search shows the server's (the stand-in's) matches; the limit page leads to the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {

    @Rule public final StandIn standIn = new StandIn();

    /**
     * Returns the result list once the search has run and the list is laid out; a RecyclerView
     * that was never measured and laid out has no child views for the callers to read.
     */
    private static RecyclerView search(SubscriptionSearchActivity search, String text) {
        EditText input = search.findViewById(R.id.et_input);
        input.setText(text);
        // The search is fired through the field's editor action, as the keyboard's search key
        // would fire it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs the tasks queued on the main looper, so results delivered there reach the adapter
        // before the list is laid out.
        ShadowLooper.idleMainLooper();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        results.measure(0, 0);
        // Rows below the 2000 px box are not created, so a match lower in the list would not be
        // found by the tests.
        results.layout(0, 0, 1000, 2000);
        return results;
    }

    @Test
    public void searchShowsTheServerMatches() {
        SubscriptionSearchActivity search = Robolectric.buildActivity(SubscriptionSearchActivity.class).setup().get();
        RecyclerView results = search(search, "节日");
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView title = results.getChildAt(i).findViewById(R.id.title);
            // A row without an R.id.title view adds only a space, so other row types don't stop
            // the loop.
            shown.append(title == null ? "" : title.getText()).append(' ');
        }
        // The joined titles are the failure message, so a failed run shows what was listed.
        assertTrue(shown.toString(), shown.toString().contains("国际节日"));
    }

    /** A match not subscribed yet opens its detail with the subscribe button, not the cancel one. */
    @Test
    public void anUnsubscribedMatchOpensItsDetailToSubscribe() {
        SubscriptionSearchActivity search = Robolectric.buildActivity(SubscriptionSearchActivity.class).setup().get();
        RecyclerView results = search(search, "国际节日");
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView title = results.getChildAt(i).findViewById(R.id.title);
            if (title != null && "国际节日".equals(title.getText().toString())) {
                // Every row whose title equals the query exactly is clicked, not only the first.
                results.getChildAt(i).performClick();
            }
        }
        // The click only records the intent; the detail is built from that intent so it gets the
        // same extras.
        Intent next = shadowOf(search).getNextStartedActivity();
        SubscriptionItemDetailActivity detail = Robolectric.buildActivity(SubscriptionItemDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("订阅", ((TextView) detail.findViewById(R.id.btn_subs)).getText().toString());
    }

    @Test
    public void limitPageOpensTheUpgrade() {
        SubscriptionLimitUpgradeActivity limit = Robolectric.buildActivity(SubscriptionLimitUpgradeActivity.class).setup().get();
        limit.findViewById(R.id.btn_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(limit).getNextStartedActivity().getComponent().getClassName());
    }
}
