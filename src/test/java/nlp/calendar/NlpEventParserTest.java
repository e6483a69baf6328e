package nlp.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.shortcuts.activity.QuickCreateDialogActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/**
 * The date and time words of a typed text come back from the language service as a text range and
 * the times they name; quick create underlines them and takes the times.
 */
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

    @Test
    public void quickCreateTakesTheTimeFromItsText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCreateDialogActivity.class).putExtra("create_type", 1);
        QuickCreateDialogActivity quickCreate = Robolectric.buildActivity(QuickCreateDialogActivity.class, intent).setup().get();
        EditText input = quickCreate.findViewById(R.id.et_input);
        input.setText("明天下午三点开会");
        for (int i = 0; i < 100 && input.getText().getSpans(0, 8, UnderlineSpan.class).length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        UnderlineSpan[] underlined = input.getText().getSpans(0, 8, UnderlineSpan.class);
        assertEquals(1, underlined.length);
        assertEquals(6, input.getText().getSpanEnd(underlined[0]));
        quickCreate.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleEntity saved = WMApplication.getInstance().getDaoSession().getScheduleEntityDao().loadAll().get(0);
        assertEquals("明天下午三点开会", saved.getContent());
        assertEquals(1_700_000_000_000L, saved.getStartTime());
        assertEquals(1_700_003_600_000L, saved.getEndTime());
    }
}
