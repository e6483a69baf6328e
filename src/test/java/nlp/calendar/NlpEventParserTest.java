package nlp.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import api.callback.AccountTestServer;

/** The date and time words of a typed text come back from the language service as a text range and the times they name. */
@RunWith(RobolectricTestRunner.class)
public class NlpEventParserTest {

    @Rule public final AccountTestServer server = new AccountTestServer().reply("/event", "{\"status\":1,\"data\":{\"body\":"
            + "{\"is_allday\":0,\"text\":\"开会\",\"time_index\":[[0,6]],\"timestamp\":[1700000000,1700003600]},\"event\":[2]}}");

    @Test
    public void timeWordsComeBackAsRangeAndTimes() throws Exception {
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
        assertTrue(server.body("/event").startsWith("text=%E6%98%8E%E5%A4%A9"));
    }
}
