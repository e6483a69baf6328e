/*
 * Checks each widget list's RemoteViewsFactory the way a launcher drives it. load builds the
 * service with the widget's intent, asks it for a factory, and calls onCreate and then
 * onDataSetChanged before any row is read. text renders one row's RemoteViews into a throwaway
 * FrameLayout and reads one TextView from it. Each test first writes its rows through the app's
 * DAO session, or through ScheduleManager or the goal list setting where the list reads those, and
 * then checks the row count and the text at set positions. Every factory is loaded for the same
 * WIDGET_ID, so a per-widget setting written in a test is the one the factory finds.
 */
package cn.cynevik.assistant.android.main.widget.service;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import app.dao2.DaoSession2;
import app.schedule2.ScheduleManager;
import app.util.DateUtils;
import app.todo.widget.WidgetSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMAppWidgetService;
import cn.cynevik.assistant.android.main.widget.WMReminderAppWidgetService;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import layoutitem.NoteItem;
import ui.RepositoryHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each widget list's factory fills its rows from the app's database, as the launcher asks for them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetFactoriesTest {

    private static final int WIDGET_ID = 7;

    /**
     * Fetched from the live application on each call, since Robolectric builds a new application
     * for every test.
     */
    private static DaoSession2 db() {
        return WMApplication.getInstance().getDaoSession();
    }

    private static Intent widgetIntent(Class<? extends RemoteViewsService> service) {
        return new Intent(RuntimeEnvironment.getApplication(), service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
    }

    private static RemoteViewsService.RemoteViewsFactory load(Class<? extends RemoteViewsService> service) {
        return load(service, widgetIntent(service));
    }

    /** Binds the service as the launcher does and loads the factory's rows. */
    private static RemoteViewsService.RemoteViewsFactory load(Class<? extends RemoteViewsService> service, Intent intent) {
        // The factory gets the same intent the service was built with, so extras such as
        // plan_level reach it.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(service, intent).create().get()
                .onGetViewFactory(intent);
        factory.onCreate();
        // Called after onCreate, in the order the launcher uses before its first getCount, and the
        // rows are read only after both.
        factory.onDataSetChanged();
        return factory;
    }

    /** The text a row shows in the given view. */
    private static String text(RemoteViewsService.RemoteViewsFactory factory, int position, int viewId) {
        Context context = RuntimeEnvironment.getApplication();
        // apply inflates the RemoteViews into real views under the FrameLayout, so findViewById
        // works on the result.
        TextView view = factory.getViewAt(position).apply(context, new FrameLayout(context)).findViewById(viewId);
        return view.getText().toString();
    }

    @Test
    public void noteListShowsTheNotes() {
        Page note = new Page();
        note.setName("购物清单");
        note.setUpdatedOn(System.currentTimeMillis());
        db().getPageDao().insert(note);
        RemoteViewsService.RemoteViewsFactory factory = load(NoteRemoteViewsService.class);
        assertEquals(1, factory.getCount());
        assertEquals("购物清单", text(factory, 0, R.id.tv_title));
    }

    @Test
    public void todoListShowsUndatedPlansUnderTheirTitle() {
        PlanEntity plan = new PlanEntity();
        plan.setContent("买牛奶");
        // The plan gets the collect box category and no notify time, which is the undated case
        // this test covers.
        plan.setCategoryId(PlanCateIds.ID_COLLECT_BOX);
        plan.setCreateTime(new Date());
        db().getPlanEntityDao().insert(plan);
        RemoteViewsService.RemoteViewsFactory factory = load(TodoRemoteViewsService.class);
        // A title row, then the plan.
        assertEquals(2, factory.getCount());
        // Position 1, because position 0 holds the title row.
        assertEquals("买牛奶", text(factory, 1, R.id.tv_item_title));
    }

    @Test
    public void reminderListShowsTheReminders() {
        RemindEntity reminder = new RemindEntity();
        reminder.setSid("r1");
        reminder.setContent("妈妈生日");
        reminder.setContentDate(new Date());
        reminder.setCreated_on(new Date());
        db().getRemindEntityDao().insert(reminder);
        RemoteViewsService.RemoteViewsFactory factory = load(ReminderRemoteViewsService.class);
        assertEquals(1, factory.getCount());
        assertEquals("妈妈生日", text(factory, 0, R.id.tv_title));
    }

    @Test
    public void olderReminderListShowsTheRemindersAndTheirDay() {
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        RemindEntity reminder = new RemindEntity();
        reminder.setSid("r1");
        reminder.setContent("结婚纪念日");
        reminder.setContentDate(new Date());
        reminder.setCreated_on(new Date());
        db().getRemindEntityDao().insert(reminder);
        RemoteViewsService.RemoteViewsFactory factory = load(WMReminderAppWidgetService.class);
        assertEquals(1, factory.getCount());
        assertEquals("结婚纪念日", text(factory, 0, R.id.tv_title));
        // For a reminder dated today, tv_days holds this single character instead of a day count.
        assertEquals("今", text(factory, 0, R.id.tv_days));
    }

    @Test
    public void todoGrade4ListShowsThePlansOfItsLevel() {
        PlanEntity plan = new PlanEntity();
        plan.setContent("写周报");
        plan.setLevel(2);
        plan.setCategoryId(PlanCateIds.ID_COLLECT_BOX);
        plan.setCreateTime(new Date());
        db().getPlanEntityDao().insert(plan);
        // Without a plan_level extra the level-2 plan is not listed, so the level has to come in
        // through the intent.
        assertEquals(0, load(TodoGrade4RemoteViewsService.class).getCount());
        // Same widget intent plus plan_level 2, matching the level given to the plan above.
        Intent level2 = widgetIntent(TodoGrade4RemoteViewsService.class).putExtra("plan_level", 2);
        RemoteViewsService.RemoteViewsFactory factory = load(TodoGrade4RemoteViewsService.class, level2);
        assertEquals(1, factory.getCount());
        assertEquals("写周报", text(factory, 0, R.id.tv_title));
    }

    @Test
    public void todayListShowsTodaysPlansAndSchedules() {
        PlanEntity plan = new PlanEntity();
        plan.setContent("交水费");
        // A notify time of now places the plan on today.
        plan.setNotify(1);
        plan.setNotifyTime(System.currentTimeMillis());
        plan.setCreateTime(new Date());
        db().getPlanEntityDao().insert(plan);
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("s1");
        schedule.setContent("公司年会");
        schedule.setAllDay(true);
        schedule.setStartTime(DateUtils.getTodayStartMillis());
        // The schedule spans the whole of today, from the day's start to its end.
        schedule.setEndTime(DateUtils.getEndOfDayMillis(schedule.getStartTime()));
        // Inserted through ScheduleManager rather than a DAO; blockingFirst waits for that write
        // before the factory loads.
        new ScheduleManager().insertRx(schedule, new ArrayList<>()).blockingFirst();
        RemoteViewsService.RemoteViewsFactory factory = load(CalendarTodayRemoteViewsService.class);
        assertEquals(2, factory.getCount());
        // The all-day schedule is expected first and the plan second, so the order of the rows is
        // checked as well.
        assertEquals("公司年会", text(factory, 0, R.id.tv_item_title));
        assertEquals("交水费", text(factory, 1, R.id.tv_item_title));
    }

    @Test
    public void olderTodayListShowsTodaysPlansAndTheirTime() {
        PlanEntity plan = new PlanEntity();
        plan.setContent("取快递");
        plan.setNotify(1);
        // isSetTime 1 marks the plan as having a time of day, which is why its row is expected to
        // show one.
        plan.setIsSetTime(1);
        plan.setNotifyTime(System.currentTimeMillis());
        plan.setCreateTime(new Date());
        db().getPlanEntityDao().insert(plan);
        RemoteViewsService.RemoteViewsFactory factory = load(WMAppWidgetService.class);
        assertEquals(1, factory.getCount());
        assertEquals("取快递", text(factory, 0, R.id.text));
        // The expected text is built from the plan's own notify time, so it does not depend on
        // when the test runs.
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new Date(plan.getNotifyTime())), text(factory, 0, R.id.time));
    }

    /** The chosen goals, the one punched today and the one not yet punched. */
    @Test
    public void goalListShowsTheChosenGoals() {
        Goal goal = new Goal();
        goal.setName("跑步");
        goal.setSid("g1");
        db().getGoalDao().insert(goal);
        GoalDay today = new GoalDay();
        today.setGoalId(goal.getId());
        today.setSid("g1");
        today.setBelong_time(new Date());
        db().getGoalDayDao().insert(today);
        Goal unpunched = new Goal();
        unpunched.setName("读书30分钟");
        unpunched.setSid("g2");
        db().getGoalDao().insert(unpunched);
        // The goal list setting for user 0 and this widget; its title holds the chosen goal ids
        // joined by "|".
        NoteItem setting = WidgetSettings.getGoalListSetting().getOrCreate(0, WIDGET_ID);
        setting.setTitle(goal.getId() + "|" + unpunched.getId());
        WidgetSettings.getGoalListSetting().updateSetting(setting);
        // Only the goals named in the setting are listed, hence a count of 2 for the two ids.
        RemoteViewsService.RemoteViewsFactory factory = load(GoalListRemoteViewsService.class);
        assertEquals(2, factory.getCount());
        assertEquals("跑步", text(factory, 0, R.id.tv_name));
        // The rows are expected in the same order the ids were written in.
        assertEquals("读书30分钟", text(factory, 1, R.id.tv_name));
    }
}
