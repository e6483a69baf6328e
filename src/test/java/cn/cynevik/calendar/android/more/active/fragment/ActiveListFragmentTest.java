/*
 * Covers the activities list and the page it opens, against AccountTestServer. In the first test
 * the JSON given to server.reply is what the list is built from; its one row is clicked and the
 * started intent is inspected. The second test opens ActiveH5Activity directly for a logged-in
 * user. It then drives its WebViewClient by hand to see which token the page's JavaScript bridge
 * returns on each host.
 */
package cn.cynevik.calendar.android.more.active.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.webbridge.JsBridge;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.more.active.activity.ActiveH5Activity;
import cn.cynevik.calendar.android.more.active.activity.ActiveListActivity;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/** The activities page lists what the server offers and opens an active one's page. */
@RunWith(RobolectricTestRunner.class)
public class ActiveListFragmentTest {

    @Rule
    public final AccountTestServer server = new AccountTestServer();

    @Test
    public void activitiesAreListedAndOpen() {
        // One item, of type 2 and marked active; the list must show exactly this one row.
        server.reply("activity/items", "{\"status\":1,\"data\":[{\"type\":2,\"url\":\"https://vendor.example/act/1\",\"active\":true}]}");
        Activity list = Robolectric.buildActivity(ActiveListActivity.class).setup().get();
        // Runs the response handling and adapter updates that were posted to the main looper,
        // before rows are counted.
        ShadowLooper.idleMainLooper();
        RecyclerView items = list.findViewById(R.id.recycler_view);
        assertEquals(1, items.getAdapter().getItemCount());
        // Robolectric records the started intent instead of launching it; getNextStartedActivity
        // below takes it from that record.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(ActiveH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://vendor.example/act/1", page.getStringExtra("key"));
    }

    @Test
    public void aPageNavigatedToElsewhereGetsNoToken() {
        AccountTestServer.logIn("Ann");
        Intent open = new Intent().putExtra("key", "https://vendor.example/act/1");
        Activity page = Robolectric.buildActivity(ActiveH5Activity.class, open).setup().get();
        // The view with id web_view is a WebViewProxy whose first child is the real WebView; the
        // child's shadow exposes the client and the interface registered as "appApi".
        WebView web = (WebView) ((WebViewProxy) page.findViewById(R.id.web_view)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        JsBridge api = (JsBridge) shadow.getJavascriptInterface("appApi");
        // The page's own URL starting hands out the token in Bearer form for the user logged in
        // above.
        shadow.getWebViewClient().onPageStarted(web, "https://vendor.example/act/1", null);
        assertEquals("Bearer t", api.getToken());
        // Once a page on another host starts, getToken must return an empty string.
        shadow.getWebViewClient().onPageStarted(web, "https://other.example/", null);
        assertEquals("", api.getToken());
    }
}
