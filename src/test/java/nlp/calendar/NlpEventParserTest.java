package nlp.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import kotlin.Pair;
import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The date and time words of a typed text come back from the language service as a text range and the times they name. */
@RunWith(RobolectricTestRunner.class)
public class NlpEventParserTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAppAtServer() throws Exception {
        server.start();
        // A device always has an ANDROID_ID, which the app sends as its device id; Robolectric has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        AppSettings.getInstance().setServerAddress(server.url("/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void timeWordsComeBackAsRangeAndTimes() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"body\":{\"is_allday\":0,\"text\":\"开会\","
                + "\"time_index\":[[0,6]],\"timestamp\":[1700000000,1700003600]},\"event\":[2]}}"));
        Object[] parsed = new Object[4];
        new NlpEventParser((ranges, start, end, allDay) -> {
            parsed[0] = ranges;
            parsed[1] = start;
            parsed[2] = end;
            parsed[3] = allDay;
            return Unit.INSTANCE;
        }).query("明天下午三点开会");
        for (int i = 0; i < 100 && parsed[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(List.of(new Pair<>(0, 6)), parsed[0]);
        assertEquals(1_700_000_000_000L, parsed[1]);
        assertEquals(1_700_003_600_000L, parsed[2]);
        assertEquals(false, parsed[3]);
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().startsWith("text=%E6%98%8E%E5%A4%A9"));
    }
}
