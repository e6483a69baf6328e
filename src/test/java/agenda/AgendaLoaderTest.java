/*
 * Checks AgendaLoader.observeAgenda against data written straight into the local stores: a
 * schedule saved through ScheduleManager, a plan inserted through its DAO and festivals generated
 * by FestivalRepository. Results are read blocking and filtered by item type, so head items don't
 * disturb the content checks.
 */
package agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.calendar.reminder2.FestivalRepository;
import app.schedule2.ScheduleManager;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** The agenda lists the day's schedule, timed plan and festival under a head for their day. */
@RunWith(RobolectricTestRunner.class)
public class AgendaLoaderTest {
    /**
     * A fixed instant in epoch milliseconds keeps the schedule, the plan and the query range the
     * same on every run.
     */
    private static final long START = 1_700_000_000_000L;

    @Test
    public void agendaMergesSchedulesAndPlansOfTheRange() {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("s1");
        schedule.setContent("周会");
        schedule.setStartTime(START);
        schedule.setEndTime(START + 3_600_000L);
        new ScheduleManager().insertRx(schedule, new ArrayList<>()).blockingFirst();
        PlanEntity plan = new PlanEntity();
        plan.setContent("交周报");
        plan.setCreateTime(new Date());
        // Notify is on, with a time two hours after START, inside the queried range.
        plan.setNotify(1);
        plan.setNotifyTime(START + 7_200_000L);
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);

        // The range runs from one hour before START to one day after it, covering both the
        // schedule at START and the plan at START plus two hours.
        List<AgendaItem> items = new AgendaLoader().observeAgenda(START - 3_600_000L, START + 86_400_000L, false, false, false, false, true).blockingGet();
        List<String> contents = new ArrayList<>();
        for (AgendaItem item : items) {
            if (item instanceof ScheduleItem2) contents.add(((ScheduleItem2) item).getContent());
            if (item instanceof PlanItem) contents.add(((PlanItem) item).getContent());
        }
        // Order matters: the schedule at START comes before the plan two hours later.
        assertEquals(List.of("周会", "交周报"), contents);
        assertEquals(DayHeadItem.class, items.get(0).getClass());
    }

    @Test
    public void builtInFestivalFallsOnItsOwnDayOutsideChina() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to UTC, a zone outside China, and restored in finally so
        // later tests keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            new FestivalRepository().generateLocalFestivals(2026, 2026);
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(2026, Calendar.OCTOBER, 1);
            long start = day.getTimeInMillis();
            List<String> names = new ArrayList<>();
            // 86,399,999 ms is one day less one millisecond, so the query covers exactly the first
            // of October.
            for (AgendaItem item : new AgendaLoader().observeAgenda(start, start + 86_399_999L, true, false, true, false, false).blockingGet()) {
                if (item instanceof FestivalItem) names.add(((FestivalItem) item).getName());
            }
            assertTrue(names.toString(), names.contains("国庆节"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
