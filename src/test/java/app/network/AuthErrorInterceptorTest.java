/*
 * Checks that AuthErrorInterceptor posts LoginExpiredEvent only for a JSON reply whose errcode is
 * 40001. The test object registers itself on the default EventBus before each test, unregisters
 * after it, and collects events through onLoginExpired. Replies come from a second interceptor
 * that answers every request with a 200 of the given type and body, so no network is used.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import login.LoginExpiredEvent;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reply that says the login expired (errcode 40001) makes the app post LoginExpiredEvent. */
@RunWith(RobolectricTestRunner.class)
public class AuthErrorInterceptorTest {

    /**
     * Filled by onLoginExpired. EventBus's default thread mode delivers on the posting thread, so
     * events are present as soon as the call returns.
     */
    private final List<LoginExpiredEvent> events = new ArrayList<>();

    @Subscribe
    public void onLoginExpired(LoginExpiredEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * AuthErrorInterceptor is added first, so it sees the response built by the second
     * interceptor. The response is closed after execute.
     */
    private void call(String contentType, String body) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthErrorInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(body, MediaType.get(contentType))).build())
                .build();
        client.newCall(new Request.Builder().url("https://service.example/api/android/1.0/update").build())
                .execute().close();
    }

    @Test
    public void onlyExpiredLoginRepliesPostTheEvent() throws Exception {
        // A JSON reply with errcode 40001 posts exactly one event.
        call("application/json", "{\"status\":0,\"errcode\":40001,\"errmsg\":\"expired\"}");
        assertEquals(1, events.size());
        // Neither a different errcode in JSON nor 40001 in a text/html reply adds an event, so the
        // count stays at 1.
        call("application/json", "{\"status\":0,\"errcode\":40002}");
        call("text/html", "{\"errcode\":40001}");
        assertEquals(1, events.size());
    }
}
