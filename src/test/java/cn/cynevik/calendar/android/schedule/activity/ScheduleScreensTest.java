/*
 * Drives the schedule screens under Robolectric against the app's database. Schedules are created
 * through ScheduleManager.insertRx and read back with querySchedules or the ScheduleEntityDao.
 * Screens are opened the way the app opens them: a static starter is called on a bare host
 * activity, and the intent that host recorded is used to build the target. Results that appear
 * only after a click are awaited by polling with Screens.until rather than checked once. The
 * weekly-series tests find single occurrences by their week offset from START. The repeat tests
 * check which page or dialog fragment each screen shows.
 */
package cn.cynevik.calendar.android.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.shows;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import agenda.AgendaItem;
import agenda.ScheduleItem2;
import app.notice.EventReminderRepository;
import app.schedule2.ScheduleManager;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.notice.activity.ReminderSettingActivity;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import schedule.list.ScheduleListAdapter;

/** Schedule screens open from the starters the app calls; list, search, add, edit, delete and the repeat pick work on the app's DB. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    /**
     * Fixed start time in epoch milliseconds, shared by saved schedules, weekly series and week
     * lookups; querySchedules takes seconds, so the value is divided by 1000 there.
     */
    private static final long START = 1_700_000_000_000L;

    /**
     * A fresh bare activity per call, used only as the context starters launch from; its shadow
     * records the intents they send.
     */
    private static FragmentActivity from() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Builds the screen through setup() and idles the main looper, so work posted during creation
     * has run before the caller reads its views.
     */
    private static FragmentActivity open(Class<? extends FragmentActivity> screen, Intent intent) {
        FragmentActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Takes the host's next recorded intent, opens the named screen with it and asks Screens.shows
     * whether the page is present.
     */
    private static boolean opensNext(FragmentActivity from, Class<? extends FragmentActivity> screen, String page) {
        return shows(open(screen, shadowOf(from).getNextStartedActivity()), page);
    }

    private static ScheduleEntity saved(String content, int from) {
        return saved(content, from, START);
    }

    /**
     * Saves a one-hour schedule (end = start + 3,600,000 ms) with sid "sid-" plus its content and
     * the given from value. It blocks for the first item insertRx emits and returns that item as
     * the saved entity, so the row exists before any screen opens.
     */
    private static ScheduleEntity saved(String content, int from, long start) {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setSid("sid-" + content);
        entity.setContent(content);
        entity.setStartTime(start);
        entity.setEndTime(start + 3_600_000L);
        entity.setFrom(from);
        return new ScheduleManager().insertRx(entity, new ArrayList<>()).blockingFirst();
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void listShowsASavedScheduleAndOpensIt() throws Exception {
        // The schedule is saved at the current time, and the list is launched at the current time
        // too, so both fall on the same day.
        saved("周会", 0, System.currentTimeMillis());
        FragmentActivity from = from();
        ScheduleActivity.launcher.launch(from, false, System.currentTimeMillis());
        FragmentActivity activity = open(ScheduleActivity.class, shadowOf(from).getNextStartedActivity());
        RecyclerView list = activity.findViewById(R.id.rv_schedule_list);
        // A one-element array lets the lambda passed to until record the matching item.
        ScheduleItem2[] shown = new ScheduleItem2[1];
        // The list may fill later, so each poll rescans every adapter item for a ScheduleItem2
        // whose content is "周会".
        assertTrue(until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                AgendaItem item = ((ScheduleListAdapter) list.getAdapter()).getItem(i);
                if (item instanceof ScheduleItem2 && "周会".equals(((ScheduleItem2) item).getContent())) shown[0] = (ScheduleItem2) item;
            }
            return shown[0] != null;
        }));
        ((ScheduleListAdapter) list.getAdapter()).getClickListener().onItemClick(shown[0]);
        assertTrue(opensNext(activity, ScheduleDetailActivity.class, "ScheduleDetailFragment"));
    }

    @Test
    public void addSavesTheSchedule() throws Exception {
        FragmentActivity from = from();
        ScheduleAddActivity.launchForDay(from, START);
        FragmentActivity activity = open(ScheduleAddActivity.class, shadowOf(from).getNextStartedActivity());
        // Before typing, the start-time and repeat rows must have a height and the repeat text
        // must read "不重复".
        assertTrue(showsRows(activity, R.id.start_time, R.id.row_repeat));
        ((EditText) activity.findViewById(R.id.et_title)).setText("看牙医");
        activity.findViewById(R.id.tv_right).performClick();
        ScheduleEntityDao dao = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
        // Polls until exactly one stored row carries the typed title.
        assertTrue(until(() -> dao.queryBuilder().where(ScheduleEntityDao.Properties.Content.eq("看牙医")).count() == 1));
    }

    /** Whether each of the screen's rows has a size, and its repeat row says 不重复. */
    private static boolean showsRows(FragmentActivity activity, int... rows) {
        // The first row with zero height makes this false at once, before the repeat text is read.
        for (int row : rows) {
            if (activity.findViewById(row).getHeight() == 0) return false;
        }
        return "不重复".equals(((TextView) activity.findViewById(R.id.tv_repeat)).getText().toString());
    }

    @Test
    public void detailShowsTheScheduleAndEditDeletesIt() throws Exception {
        ScheduleEntity schedule = saved("周会", 0);
        FragmentActivity from = from();
        ScheduleDetailActivity.launchForEntity(from, schedule);
        FragmentActivity detail = open(ScheduleDetailActivity.class, shadowOf(from).getNextStartedActivity());
        // The detail fills its content view later, so the test waits for the saved title before
        // checking the rows.
        assertTrue(until(() -> "周会".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString())));
        assertTrue(showsRows(detail, R.id.tv_date1, R.id.row_repeat, R.id.row_remind, R.id.row_calendar, R.id.time_view));

        // The editor is launched for the same entity from the same host, whose next recorded
        // intent is now the editor's.
        ScheduleEditActivity.launchEditor(from, schedule);
        FragmentActivity edit = open(ScheduleEditActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(showsRows(edit, R.id.et_title, R.id.start_date, R.id.end_time, R.id.row_repeat, R.id.row_remind, R.id.row_calendar, R.id.et_location, R.id.et_remark, R.id.tv_delete));
        edit.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The window runs in seconds from START / 1000 − 1 to START / 1000 + 3600, which covers
        // the saved hour with one second before it; an empty result means the delete reached the
        // database.
        assertTrue(until(() -> new ScheduleManager().querySchedules(0, START / 1000L - 1, START / 1000L + 3600, false, true, true).isEmpty()));
    }

    /** The sheet's third choice, once it shows with its text. */
    private static TextView thirdChoice(FragmentActivity edit, String text) throws InterruptedException {
        // Waits until the sheet's item3 exists and has a height, then requires its text to match
        // before returning it for a click.
        assertTrue(until(() -> edit.findViewById(R.id.item3) != null && edit.findViewById(R.id.item3).getHeight() > 0));
        TextView choice = edit.findViewById(R.id.item3);
        assertEquals(text, choice.getText().toString());
        return choice;
    }

    /**
     * One week in milliseconds: 7 × 86,400,000 = 604,800,000.
     */
    private static final long WEEK = 7 * 86_400_000L;

    /** A weekly series from START with a reminder 15 minutes before, as the add form saves it. */
    private static void weekly(String content, String rrule) {
        // Built like saved(): one hour from START, but with repeat type 3 and the given rrule;
        // these tests use an empty rrule for a series with no end.
        ScheduleEntity entity = new ScheduleEntity();
        entity.setSid("sid-" + content);
        entity.setContent(content);
        entity.setStartTime(START);
        entity.setEndTime(START + 3_600_000L);
        entity.setRepeatType(3);
        entity.setRrule(rrule);
        EventReminder reminder = new EventReminder();
        // The reminder's trigger is set from the IsoDuration before insertRx stores it together
        // with the series, passed in a mutable list.
        ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 0, 0, 15, 0, 190, null));
        new ScheduleManager().insertRx(entity, new ArrayList<>(Collections.singletonList(reminder))).blockingFirst();
    }

    /** The occurrence so named in the given week after START, as the lists hand it on; null if none. */
    private static ScheduleEntity week(String content, int week) {
        // Week 1 starts at START + 604,800,000 ms, which is divided by 1000 for querySchedules;
        // the query then covers that occurrence's hour.
        long start = (START + week * WEEK) / 1000L;
        for (ScheduleEntity found : new ScheduleManager().querySchedules(0, start, start + 3600, true, true, true)) {
            // Returns the first occurrence in the window with matching content; any others in it
            // are skipped.
            if (found.getContent().equals(content)) return found;
        }
        return null;
    }

    private static FragmentActivity editor(ScheduleEntity occurrence) {
        FragmentActivity from = from();
        ScheduleEditActivity.launchEditor(from, occurrence);
        return open(ScheduleEditActivity.class, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void savingARepeatingScheduleAsksWhichOnesAndSavesAll() throws Exception {
        weekly("站会", "");
        // The editor gets the second week's occurrence rather than the first, so a save has to ask
        // which occurrences to change.
        FragmentActivity edit = editor(week("站会", 1));
        ((EditText) edit.findViewById(R.id.et_title)).setText("晨会");
        edit.findViewById(R.id.tv_right).performClick();
        // After the "所有日程" choice, week 0 must be renamed too, and no "站会" may remain in it.
        thirdChoice(edit, "所有日程").performClick();
        // Every week is renamed, the first one too.
        assertTrue(until(() -> week("晨会", 0) != null && week("晨会", 1) != null && week("站会", 0) == null));
    }

    /** 仅删除此日程 on the second week of a series with no end and of one of four weeks. */
    @Test
    public void deletingOneWeekOfAWeeklyScheduleKeepsTheOtherWeeksAndTheirReminder() throws Exception {
        weekly("游泳", "");
        // One series without an end and one limited by COUNT=4, so deleting a single week is
        // checked on both kinds.
        weekly("跳绳", "FREQ=WEEKLY;INTERVAL=1;COUNT=4");
        for (String content : new String[] {"游泳", "跳绳"}) {
            FragmentActivity edit = editor(week(content, 1));
            edit.findViewById(R.id.tv_delete).performClick();
            // The choice sheet appears later: item1 is clicked once it has a size, and the editor
            // must then finish.
            assertTrue(until(() -> edit.findViewById(R.id.item1) != null && edit.findViewById(R.id.item1).getHeight() > 0));
            edit.findViewById(R.id.item1).performClick();
            assertTrue(until(edit::isFinishing));
            assertNull(week(content, 1));
            assertNotNull(week(content, 0));
            // Week 2 must still have exactly one reminder, so deleting week 1 leaves the series'
            // reminder on the remaining weeks.
            assertEquals(1, new EventReminderRepository(WMApplication.getInstance().getDaoSession()).getScheduleReminders(week(content, 2)).size());
        }
    }

    @Test
    public void deletingARepeatingScheduleAsksWhichOnesAndDeletesAll() throws Exception {
        weekly("站会", "");
        FragmentActivity edit = editor(week("站会", 1));
        edit.findViewById(R.id.tv_delete).performClick();
        // After "删除所有日程", weeks 0, 1 and 2 must all be gone.
        thirdChoice(edit, "删除所有日程").performClick();
        assertTrue(until(() -> week("站会", 0) == null && week("站会", 1) == null && week("站会", 2) == null));
    }

    @Test
    public void repeatScreensOpen() {
        FragmentActivity from = from();
        // The repeat screen opens through its starter; the custom and end-repeat screens are built
        // from intents carrying the extras shown.
        ScheduleRepeatTypeActivity.launch(from, null, "repeat", START, TimeZone.getDefault().getID(), null);
        assertTrue(opensNext(from, ScheduleRepeatTypeActivity.class, "ScheduleRepeatFragment"));
        Intent custom = intent(ScheduleRepeatTypeCustomActivity.class).putExtra("TIME", START).putExtra("TIMEZONE", "Asia/Shanghai");
        assertTrue(shows(open(ScheduleRepeatTypeCustomActivity.class, custom), "RepeatCustomFragment"));
        Intent end = intent(ScheduleEndRepeatEditActivity.class).putExtra("start_time", START).putExtra("end_repeat_mode", 1);
        assertTrue(shows(open(ScheduleEndRepeatEditActivity.class, end), "EndRepeatFragment"));
    }

    @Test
    public void customRepeatMadeAnewStillAsksWhichOnesToChange() {
        Intent custom = intent(ScheduleRepeatTypeCustomActivity.class).putExtra("REQUEST_CODE", 2).putExtra("SCHEDULE_REPEAT", true)
                .putExtra("TIME", START).putExtra("TIMEZONE", "Asia/Shanghai").putExtra("RULE", "FREQ=WEEKLY");
        // setup() returns the controller itself so recreate can be called on it below.
        ActivityController<ScheduleRepeatTypeCustomActivity> screen = Robolectric.buildActivity(ScheduleRepeatTypeCustomActivity.class, custom).setup();
        // Rotation: the activity's view model lives on, the screen is made anew.
        screen.recreate();
        // After recreate, get() returns the new activity instance, so the click and the check act
        // on the remade screen.
        screen.get().findViewById(R.id.tv_right).performClick();
        // The dialog asking which occurrences to change must still appear on the remade screen.
        assertTrue(shows(screen.get(), "ScheduleRepeatOptDialog"));
    }

    private static void clickRow(RecyclerView list, int position) {
        // Exact specs give the list a real 1080×4000 size so its rows lay out; the looper is idled
        // after the click so its effects run.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void repeatPickComesBackToTheAddFormOpensItsEndAndCustomRepeatIsForMembers() {
        FragmentActivity from = from();
        ScheduleAddActivity.launchForDay(from, START);
        FragmentActivity add = open(ScheduleAddActivity.class, shadowOf(from).getNextStartedActivity());
        add.findViewById(R.id.row_repeat).performClick();
        ShadowLooper.idleMainLooper();
        FragmentActivity repeat = open(ScheduleRepeatTypeActivity.class, shadowOf(add).getNextStartedActivity());
        RecyclerView list = repeat.findViewById(R.id.recycler_view);
        // The last row, the custom repeat, adds a fragment tagged "custom_repeat_limited" instead
        // of closing the picker.
        clickRow(list, list.getAdapter().getItemCount() - 1);
        assertNotNull(repeat.getSupportFragmentManager().findFragmentByTag("custom_repeat_limited"));
        // Row 1 closes the picker, and the add form must then show entry 1 of
        // sch_repeat_type_desc, so list position and array index match for that row.
        clickRow(list, 1);
        assertTrue(repeat.isFinishing());
        String daily = add.getResources().getStringArray(R.array.sch_repeat_type_desc)[1];
        assertEquals(daily, ((TextView) add.findViewById(R.id.tv_repeat)).getText().toString());
        // With a repeat set, item_end_repeat must start ScheduleEndRepeatEditActivity.
        add.findViewById(R.id.item_end_repeat).performClick();
        assertEquals(ScheduleEndRepeatEditActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remindRowOpensTheReminderPicker() {
        FragmentActivity from = from();
        ScheduleAddActivity.launchForDay(from, START);
        FragmentActivity add = open(ScheduleAddActivity.class, shadowOf(from).getNextStartedActivity());
        add.findViewById(R.id.row_remind).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ReminderSettingActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editSavesTheChangedTitle() throws Exception {
        ScheduleEntity schedule = saved("周会", 0);
        FragmentActivity from = from();
        ScheduleEditActivity.launchEditor(from, schedule);
        FragmentActivity edit = open(ScheduleEditActivity.class, shadowOf(from).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_title)).setText("月会");
        edit.findViewById(R.id.tv_right).performClick();
        ScheduleEntityDao dao = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
        assertTrue(until(() -> dao.queryBuilder().where(ScheduleEntityDao.Properties.Content.eq("月会")).count() == 1));
    }

    @Test
    public void searchFindsASavedSchedule() throws Exception {
        saved("牙医复诊", 0);
        FragmentActivity activity = open(ScheduleSearchActivity.class, intent(ScheduleSearchActivity.class));
        ((EditText) activity.findViewById(R.id.et_input)).setText("牙医");
        TextView result = activity.findViewById(R.id.tv_result);
        // The expected text is schedule_search_result formatted with the query and a count of 1,
        // so exactly one saved schedule matches.
        assertTrue(until(() -> activity.getString(R.string.schedule_search_result, "牙医", 1).equals(result.getText().toString())));
    }

    @Test
    public void eachSourceOpensItsOwnDetail() {
        FragmentActivity from = from();
        // The from value given to saved() decides which detail each starter opens: 1, 2 and 3 lead
        // to the three screens checked here.
        AndroidScheduleDetailActivity.launch(from, saved("系统日历", 1));
        assertTrue(opensNext(from, AndroidScheduleDetailActivity.class, "ScheduleDetailFragment2"));
        ICloudScheduleDetailActivity.launch(from, saved("iCloud", 2));
        assertTrue(opensNext(from, ICloudScheduleDetailActivity.class, "IcloudScheduleDetailFragment"));
        SubscribeCalendarScheduleDetailActivity.launch(from, saved("订阅", 3));
        assertTrue(opensNext(from, SubscribeCalendarScheduleDetailActivity.class, "ScheduleDetailFragment3"));
        // For a schedule with from 0, the iCloud starter starts nothing, so the host records no
        // further intent.
        ICloudScheduleDetailActivity.launch(from, saved("本地", 0));
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
