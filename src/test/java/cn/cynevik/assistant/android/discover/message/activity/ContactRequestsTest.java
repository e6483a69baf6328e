package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Contacts against the message server: finding a user and asking to add them, the requests and the block list. */
@RunWith(RobolectricTestRunner.class)
public class ContactRequestsTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                bodies.add(request.getPath() + " " + request.getBody().readUtf8());
                switch (request.getPath()) {
                    case "/api/v1/contacts.searchStrangerUser":
                        return new MockResponse().setBody("{\"status\":1,\"data\":{\"wm_id\":\"wm8\",\"user_name\":\"Frank\"}}");
                    case "/api/v1/contacts.pullContactRequestList":
                        return new MockResponse().setBody("{\"status\":1,\"data\":[{\"request_id\":3,\"wm_id\":\"wm7\","
                                + "\"username\":\"Carol\",\"message\":\"Hi, add me\",\"status\":0}]}");
                    case "/api/v1/contacts.pullBlacklist":
                        return new MockResponse().setBody("{\"status\":1,\"data\":[{\"blacklist_id\":4,\"user_id\":9,"
                                + "\"wm_id\":\"wm9\",\"username\":\"Mallory\",\"is_deleted\":0}]}");
                    default:
                        return new MockResponse().setBody("{\"status\":1,\"data\":[]}");
                }
            }
        });
        server.start();
        new AppSettings(app).setServerAddress(server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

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
        for (int i = 0; i < 250 && !String.join("|", bodies).contains("contacts.addContactRequest"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(String.join("|", bodies).contains("/api/v1/contacts.addContactRequest {"));
        assertTrue(String.join("|", bodies).contains("Hi from Ann"));
    }

    @Test
    public void pulledRequestIsListedAndOpens() throws Exception {
        MsgContactRequestListActivity requests = Robolectric.buildActivity(MsgContactRequestListActivity.class).setup().get();
        RecyclerView list = awaitList(requests);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(next(requests) instanceof MsgContactRequestDetailActivity);
    }

    @Test
    public void blockListShowsThePulledUsers() throws Exception {
        MsgContactBlockListActivity blocked = Robolectric.buildActivity(MsgContactBlockListActivity.class).setup().get();
        assertEquals(1, awaitList(blocked).getAdapter().getItemCount());
    }
}
