package server;

import android.provider.Settings;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.callback.UserAccountPresenter;
import app.chat.api.MessageSocketClient;
import app.network.ApiClient;
import app.prefs.AppSettings;
import app.util.HexDigestUtils;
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
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(StandIn::runAside));
        // The shared client outlives each test's app: a new app has no login token yet.
        ApiClient.getInstance().setCookie(null);
        // A device always has an id; the app sends it with every request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** Runs io work in place but off the main thread, as on a device, where the app refuses some of it (AppUtils.checkNotMainThread). */
    private static void runAside(Runnable work) {
        Thread thread = new Thread(work);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a user up with this number or email and password and logs the app in as them, through its password login. */
    public User logIn(String account, String password) {
        User user = server.users.add();
        if (account.contains("@")) {
            user.email = account;
        } else {
            user.mobile = account;
        }
        user.password = HexDigestUtils.sha1(password);
        new UserAccountPresenter().loginByPhone(account, password);
        ShadowLooper.idleMainLooper();
        return user;
    }

    /** Signs a user up with this phone number and name, whose password is abc123, without logging in. */
    public User user(String mobile, String name) {
        User user = server.users.add();
        user.mobile = mobile;
        user.name = name;
        user.password = HexDigestUtils.sha1("abc123");
        return user;
    }

    /** Logs the app in as a user of user(); the chat socket of whoever was in before closes. */
    public static void logIn(User user) {
        MessageSocketClient.getInstance().disconnect();
        new UserAccountPresenter().loginByPhone(user.mobile, "abc123");
        ShadowLooper.idleMainLooper();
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
