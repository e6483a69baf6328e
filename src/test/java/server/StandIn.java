package server;

import android.app.Activity;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.chat.api.MessageSocketClient;
import app.prefs.AppSettings;
import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Test rule, and the README's start: runs the server stand-in (stubs/server) on this machine for a
 * test, points the app's server address setting at it, gives the device an id and runs io work in
 * place.
 */
public class StandIn extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = new StandInServer().start();
        new AppSettings(RuntimeEnvironment.getApplication()).setServerAddress(server.url("/"));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A device always has an id; the app sends it with every request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** A user signed up with this phone number and name, whose password is abc123. */
    public User user(String mobile, String name) {
        User user = server.users.add();
        user.mobile = mobile;
        user.name = name;
        user.password = HexDigestUtils.sha1("abc123");
        return user;
    }

    /** Logs the user in on the login screen; the chat socket of whoever was in before closes. */
    public static void logIn(User user) {
        MessageSocketClient.getInstance().disconnect();
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.iv_privacy_agreement).performClick();
        ((EditText) login.findViewById(R.id.input_account)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.input_password)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        login.finish();
        // The main screen it opens is left unopened.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            ShadowLooper.idleMainLooper();
        }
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
}
