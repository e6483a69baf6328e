package server;

import android.provider.Settings;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.callback.UserAccountPresenter;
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
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The shared client outlives each test's app: a new app has no login token yet.
        ApiClient.getInstance().setCookie(null);
        // A device always has an id; the app sends it with every request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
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
