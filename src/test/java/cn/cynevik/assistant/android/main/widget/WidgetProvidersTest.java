/*
 * Each test places one home-screen widget through Robolectric's AppWidgetManager shadow and checks
 * the view it drew. The calendar and schedule tests check text, the other tests check click
 * listeners on a given view, and the note test also opens the option menu and follows it to the
 * settings screen. Every test runs I/O work on the test thread and resets RxJava afterwards.
 */
package cn.cynevik.assistant.android.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import app.schedule2.ScheduleManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.activity.WMNoteConfigurationActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Adding each home-screen widget loads its stored setting and draws it with its click targets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {

    @Before
    public void loadOnTheTestThread() {
        // Makes the widgets load their stored data synchronously on the test thread, so each view
        // is complete when add returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Restores RxJava's default schedulers so the trampoline does not reach later test
        // classes.
        RxJavaPlugins.reset();
    }

    /** Places one widget of the provider and returns the view its onUpdate drew. */
    private static View add(Class<? extends AppWidgetProvider> provider, int layout) {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(provider, layout);
        // Runs main-looper work the update posted before the drawn view is fetched.
        ShadowLooper.idleMainLooper();
        return shadowOf(manager).getViewFor(id);
    }

    private static void assertClickable(View widget, int viewId) {
        // The layout alone has no listeners, so a true result means the provider bound a click
        // target to this view.
        assertTrue(widget.findViewById(viewId).hasOnClickListeners());
    }

    @Test
    public void calendarShowsToday() {
        View widget = add(WMCalendarAppWidgetProvider.class, R.layout.wm_appwidget_calendar);
        // String.valueOf adds no leading zero; on the 5th, for example, the expected text is "5".
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(day, ((TextView) widget.findViewById(R.id.tv_day)).getText().toString());
        assertClickable(widget, R.id.card);
    }

    @Test
    public void scheduleShowsTheNextSchedule() {
        ScheduleEntity next = new ScheduleEntity();
        next.setSid("s1");
        next.setContent("站会");
        // The schedule starts one hour (3,600,000 ms) from now and lasts half an hour (1,800,000
        // ms), so it is still upcoming when the widget is drawn.
        long start = System.currentTimeMillis() + 3_600_000L;
        next.setStartTime(start);
        next.setEndTime(start + 1_800_000L);
        // blockingFirst waits until the insert is done, so the widget's load finds the stored
        // schedule.
        new ScheduleManager().insertRx(next, new ArrayList<>()).blockingFirst();
        View widget = add(WMCalendarSchAppWidgetProvider.class, R.layout.wm_appwidget_calendar_sch);
        assertEquals("站会", ((TextView) widget.findViewById(R.id.tv_sch_title)).getText().toString());
        assertClickable(widget, R.id.card);
    }

    @Test
    public void today() {
        assertClickable(add(WMCalendarTodayAppWidgetProvider.class, R.layout.wm_appwidget_calendar_today), R.id.title_bar_space);
    }

    @Test
    public void note() {
        assertClickable(add(WMNoteAppWidgetProvider.class, R.layout.wm_appwidget_note), R.id.iv_add);
    }

    @Test
    public void todo() {
        assertClickable(add(WMTodoAppWidgetProvider.class, R.layout.wm_appwidget_todo), R.id.iv_add);
    }

    @Test
    public void todoGrade4() {
        assertClickable(add(WMTodoGrade4AppWidgetProvider.class, R.layout.wm_appwidget_todo_grade4), R.id.iv_add);
    }

    @Test
    public void goalWithoutGoalOffersItsSettings() {
        View widget = add(WMGoalAppWidgetProvider.class, R.layout.wm_appwidget_goal);
        // With no goal stored, the empty-state text is shown and made clickable to reach the
        // widget's settings.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.tv_empty).getVisibility());
        assertClickable(widget, R.id.tv_empty);
    }

    @Test
    public void goalList() {
        assertClickable(add(WMGoalListAppWidgetProvider.class, R.layout.wm_appwidget_goal_list), R.id.title_bar_space);
    }

    @Test
    public void reminderList() {
        assertClickable(add(WMReminder2AppWidgetProvider.class, R.layout.wm_appwidget_reminder2), R.id.iv_add);
    }

    @Test
    public void reminderCard() {
        assertClickable(add(WMReminderCardAppWidgetProvider.class, R.layout.wm_appwidget_reminder_card), R.id.iv_option_menu);
    }

    @Test
    public void reminderCardSmall() {
        assertClickable(add(WMReminderCardSmallAppWidgetProvider.class, R.layout.wm_appwidget_reminder_card_small), R.id.card);
    }

    @Test
    public void optionMenuOpensTheWidgetSettings() {
        View widget = add(WMNoteAppWidgetProvider.class, R.layout.wm_appwidget_note);
        // The option menu starts hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.option_menu_wrapper).getVisibility());
        // The menu icon broadcasts to the provider, which draws the widget again with its menu.
        widget.findViewById(R.id.iv_option_menu).performClick();
        // Delivers the menu broadcast to the provider, whose redraw shows the menu on the same
        // view that is checked next.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.option_menu_wrapper).getVisibility());
        widget.findViewById(R.id.tv_menu_item_setting).performClick();
        // The settings screen is started from the application context, so its intent is read from
        // the application's shadow, not from an activity's.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WMNoteConfigurationActivity.class.getName(), settings.getComponent().getClassName());
    }
}
