package api.callback;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.prefs.AppSettings;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test rule: a local server that the app's server address setting points at, answering each path
 * that contains a given part with its reply (others get a failed reply), with io work run in place.
 */
public class AccountTestServer extends ExternalResource {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new LinkedHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, WebSocketListener> sockets = new LinkedHashMap<>();

    public AccountTestServer reply(String pathPart, String json) {
        replies.put(pathPart, json);
        return this;
    }

    /** Upgrades requests whose path contains pathPart to a web socket served by listener. */
    public AccountTestServer socket(String pathPart, WebSocketListener listener) {
        sockets.put(pathPart, listener);
        return this;
    }

    /** The body of the first request whose path contains pathPart, or null. */
    public String body(String pathPart) {
        for (RecordedRequest request : new ArrayList<>(requests)) {
            if (request.getPath().contains(pathPart)) {
                return request.getBody().readUtf8();
            }
        }
        return null;
    }

    /** The path and query of the first request whose path contains pathPart, or null. */
    public String path(String pathPart) {
        for (RecordedRequest request : new ArrayList<>(requests)) {
            if (request.getPath().contains(pathPart)) {
                return request.getPath();
            }
        }
        return null;
    }

    /** Signs a user in the way a login reply does, without a server. */
    public static void logIn(String userName) {
        String json = "{\"status\":1,\"data\":{\"user_id\":\"10086\",\"user_name\":\"" + userName + "\",\"token\":\"t\"}}";
        WMApplication.getInstance().getPrefs().updateFromLogin(new Gson().fromJson(json, LoginInfo.class));
    }

    /** The reply to a request: a web socket, the reply given for its path, or a failed reply. */
    protected MockResponse answer(RecordedRequest request) {
        for (Map.Entry<String, WebSocketListener> socket : sockets.entrySet()) {
            if (request.getPath().contains(socket.getKey())) {
                return new MockResponse().withWebSocketUpgrade(socket.getValue());
            }
        }
        for (Map.Entry<String, String> reply : replies.entrySet()) {
            if (request.getPath().contains(reply.getKey())) {
                return new MockResponse().setBody(reply.getValue());
            }
        }
        return new MockResponse().setBody("{\"status\":0,\"errmsg\":\"未知请求\"}");
    }

    /** The local server's address for path. */
    protected String url(String path) {
        return server.url(path).toString();
    }

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                return answer(request);
            }
        });
        server.start();
        new AppSettings(RuntimeEnvironment.getApplication()).setServerAddress(server.url("/").toString());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A device always has an id; the app sends it with every request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @Override
    protected void after() {
        RxJavaPlugins.reset();
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Activity type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the screen the given one started last. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(sent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, sent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
