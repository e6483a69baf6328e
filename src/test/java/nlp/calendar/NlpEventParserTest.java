/*
 * Each test drives NlpEventParser through its callback, and QuickCreateDialogActivity through its
 * input field, while the StandIn rule serves the replies. Answers arrive after the call returns,
 * so both waits run queued main-looper tasks in a bounded polling loop. parse() gathers the
 * callback's four arguments into an array, and day() builds the expected times in the same default
 * calendar the app uses.
 */
package nlp.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.util.Calendar;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.shortcuts.activity.QuickCreateDialogActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import server.StandIn;

/**
 * The date and time words of a typed text come back from the language service (the stand-in's) as
 * a text range and the times they name; quick create underlines them and takes the times.
 */
@RunWith(RobolectricTestRunner.class)
public class NlpEventParserTest {

    /**
     * The rule starts a server for each test and points the app's server address at it;
     * aFailedRequestAnswersWithNoTime reaches that server through this public field to shut it
     * down.
     */
    @Rule public final StandIn standIn = new StandIn();

    /** Today's or tomorrow's date at this hour, in milliseconds. */
    private static long day(int days, int hour) {
        // Uses the default zone and the current clock, so the expected values share the app's
        // calendar; for example, day(1, 15) is tomorrow at 15:00:00.000.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        // Minutes, seconds and milliseconds are zeroed, or the moment the test runs would leak
        // into the value and break equality with whole-hour times.
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The parser's answer to the text: its ranges, start, end and all-day flag, once it has come. */
    private static Object[] parse(String text) throws InterruptedException {
        // A Java lambda can only capture effectively final locals, so the answer goes into this
        // array. The loop below takes a non-null all-day flag at index 3 as the sign that the
        // callback has run.
        Object[] parsed = new Object[4];
        new NlpEventParser((ranges, start, end, allDay) -> {
            parsed[0] = ranges;
            parsed[1] = start;
            parsed[2] = end;
            parsed[3] = allDay;
            // The callback is a Kotlin function type returning Unit, so the Java lambda must
            // return Unit.INSTANCE.
            return Unit.INSTANCE;
        }).query(text);
        // At most 100 rounds of 30 ms, about three seconds. Each round runs whatever is queued on
        // the main looper, then sleeps so background work can progress. If no answer comes, the
        // array stays all null and the assertions fail.
        for (int i = 0; i < 100 && parsed[3] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return parsed;
    }

    @Test
    public void timeWordsComeBackAsRangeAndTimes() throws Exception {
        Object[] parsed = parse("明天下午三点开会");
        // One range covering characters 0 to 6 is expected: the six characters before 开会.
        assertEquals(List.of(new Pair<>(0, 6)), parsed[0]);
        assertEquals(day(1, 15), parsed[1]);
        // The expected end is one hour after the start, tomorrow at 16:00.
        assertEquals(day(1, 16), parsed[2]);
        assertEquals(false, parsed[3]);
    }

    /** When the service can't be reached the answer still comes, naming no range and no time. */
    @Test
    public void aFailedRequestAnswersWithNoTime() throws Exception {
        // The server is shut down before the query, so the request itself fails.
        standIn.server.shutdown();
        Object[] parsed = parse("明天下午三点开会");
        // The flag is still false rather than null, which is also what lets parse() stop waiting
        // here.
        assertEquals(false, parsed[3]);
        assertNull(parsed[0]);
        assertNull(parsed[1]);
        assertNull(parsed[2]);
    }

    @Test
    public void quickCreateTakesTheDayFromItsText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCreateDialogActivity.class).putExtra("create_type", 1);
        // setup() takes the activity through create, start and resume, so its views can be found.
        QuickCreateDialogActivity quickCreate = Robolectric.buildActivity(QuickCreateDialogActivity.class, intent).setup().get();
        EditText input = quickCreate.findViewById(R.id.et_input);
        input.setText("今天交水费");
        // The text has five characters, so spans over 0 to 5 cover all of it. The loop polls until
        // the underline appears, because it comes only after the parse answer.
        for (int i = 0; i < 100 && input.getText().getSpans(0, 5, UnderlineSpan.class).length == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // One more idle runs anything queued during the last sleep before the spans are read.
        shadowOf(Looper.getMainLooper()).idle();
        UnderlineSpan[] underlined = input.getText().getSpans(0, 5, UnderlineSpan.class);
        assertEquals(1, underlined.length);
        // The span ends at 2, so only 今天 is underlined and 交水费 is left plain.
        assertEquals(2, input.getText().getSpanEnd(underlined[0]));
        quickCreate.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get(0) relies on this being the only schedule saved in the test's fresh database.
        ScheduleEntity saved = WMApplication.getInstance().getDaoSession().getScheduleEntityDao().loadAll().get(0);
        assertEquals("今天交水费", saved.getContent());
        assertTrue(saved.getAllDay());
        // An all-day entry for 今天 is expected to start at today's midnight, day(0, 0).
        assertEquals(day(0, 0), saved.getStartTime());
    }
}
