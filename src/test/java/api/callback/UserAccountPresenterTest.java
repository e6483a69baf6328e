package api.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import cn.cynevik.calendar.android.api.gson.AppVersionInfo;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version check asks the server (here, through the server address setting) and hands its reply to the view. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountPresenterTest {

    private final MockWebServer server = new MockWebServer();
    private AppVersionInfo version;

    @Before
    public void pointAppAtServer() throws Exception {
        server.start();
        // A device always has an ANDROID_ID, which the app sends as its device id; Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        AppSettings.getInstance().setServerAddress(server.url("/").toString());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void stop() throws Exception {
        RxJavaPlugins.reset();
        server.shutdown();
    }

    @Test
    public void checkAppVersionDeliversTheServerReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"version_code\":600,\"version_name\":\"6.0.0\"}}"));
        new UserAccountPresenter(new AppVersionCallback() {
            @Override
            public void onVersion(AppVersionInfo info) {
                version = info;
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        }).checkAppVersion("5.0.1", 501);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/api/android/1.0/version?version_name=5.0.1&version_code=501", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertTrue(version.hasNewVersion(501));
    }
}
