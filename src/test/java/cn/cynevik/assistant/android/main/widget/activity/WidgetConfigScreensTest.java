/*
 * Runs every widget configuration screen through the launcher's configure flow. The widget id is
 * first bound to its provider in the shadow AppWidgetManager. The screen is then launched with
 * ACTION_APPWIDGET_CONFIGURE and that id, and tapping confirm must return RESULT_OK with the same
 * id and finish. The confirms helper repeats this once for each of the eleven screen and provider
 * pairs. Two longer tests go further: the reminder card must show the picked reminder in the
 * widget itself, and the goal list must offer each saved goal and keep only the tapped one. IO
 * work is moved onto the test thread before each test and restored after it.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.base.util.UserSession;
import app.goal.presenter.GoalRepository;
import app.todo.widget.WidgetSettings;
import ui.RepositoryHolder;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardSmallAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMToolsAppWidgetProvider;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each widget's settings screen opens for the placed widget under its title bar, and confirming saves and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigScreensTest {

    /**
     * Any id works; it only has to match across the binding, the launch intent and the result
     * check.
     */
    private static final int WIDGET_ID = 5;

    @Before
    public void saveOnTheTestThread() {
        // With the IO scheduler replaced by trampoline, work subscribed on io runs at once on the
        // calling thread, so a save started by confirm has finished before the assertions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Restores the default schedulers so the trampoline hook does not carry over into other
        // tests run in the same JVM.
        RxJavaPlugins.reset();
    }

    /** Opens the screen as the launcher does after placing the provider's widget, and taps confirm. */
    private static void confirms(Class<? extends Activity> screen, Class<? extends AppWidgetProvider> provider) {
        Context context = RuntimeEnvironment.getApplication();
        // Binds the id to the provider first, as the launcher does before it opens a configure
        // screen.
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(WIDGET_ID, new ComponentName(context, provider));
        Intent intent = new Intent(context, screen)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets posted layout and loading work run so the title bar has its measured size before it
        // is checked.
        ShadowLooper.idleMainLooper();
        // The back button shows, in one bar with the title and 完成.
        View back = activity.findViewById(R.id.iv_left);
        // A width above zero means the back button was laid out and not hidden, and sharing a
        // parent with the title puts both in the same bar.
        assertTrue(back.getWidth() > 0 && back.getParent() == activity.findViewById(R.id.title).getParent());
        assertEquals(back.getParent(), activity.findViewById(R.id.tv_confirm).getParent());
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The launcher treats a configure screen that finishes without RESULT_OK as cancelled and
        // drops the widget, so both the code and the echoed id are checked.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    /**
     * One test per screen, so a report names the screen that fails.
     */
    @Test public void calendar() { confirms(WMCalendarConfigurationActivity.class, WMCalendarAppWidgetProvider.class); }
    @Test public void schedule() { confirms(WMCalendarSchConfigurationActivity.class, WMCalendarSchAppWidgetProvider.class); }
    @Test public void today() { confirms(WMCalendarTodayConfigurationActivity.class, WMCalendarTodayAppWidgetProvider.class); }
    @Test public void note() { confirms(WMNoteConfigurationActivity.class, WMNoteAppWidgetProvider.class); }
    @Test public void todo() { confirms(WMTodoConfigurationActivity.class, WMTodoAppWidgetProvider.class); }
    @Test public void todoGrade4() { confirms(WMTodoGrade4ConfigurationActivity.class, WMTodoGrade4AppWidgetProvider.class); }
    @Test public void tools() { confirms(WMToolsConfigurationActivity.class, WMToolsAppWidgetProvider.class); }
    @Test public void goal() { confirms(WMGoalConfigurationActivity.class, WMGoalAppWidgetProvider.class); }
    @Test public void goalList() { confirms(WMGoalListConfigurationActivity.class, WMGoalListAppWidgetProvider.class); }
    @Test public void reminderCard() { confirms(WMReminderCardConfigurationActivity.class, WMReminderCardAppWidgetProvider.class); }
    @Test public void reminderCardSmall() { confirms(WMReminderCardSmallConfigurationActivity.class, WMReminderCardSmallAppWidgetProvider.class); }

    @Test
    public void reminderCardShowsTheChosenReminder() {
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        for (String name : new String[] {"妈妈生日", "结婚纪念日"}) {
            RemindEntity reminder = new RemindEntity();
            reminder.setSid(name);
            reminder.setUser_id(UserSession.getUserIdInt());
            reminder.setContent(name);
            reminder.setContentDate(new Date());
            reminder.setCreated_on(new Date());
            WMApplication.getInstance().getDaoSession().getRemindEntityDao().insert(reminder);
        }
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // createWidget allocates the id and inflates the given layout for it, so getViewFor can
        // later return the views the provider pushed.
        int id = shadowOf(manager).createWidget(WMReminderCardAppWidgetProvider.class, R.layout.wm_appwidget_reminder_card);
        Activity activity = Robolectric.buildActivity(WMReminderCardConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_remind_entity_selector).performClick();
        ShadowLooper.idleMainLooper();
        // The selector opens a dialog, so the list is looked up in the latest dialog rather than
        // in the activity.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_picker_list);
        // Forces a layout pass so the RecyclerView binds its rows; until then it has no children
        // for the loop to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first reminder is chosen at the start; the second is picked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // startsWith allows the row to show more text after the reminder's content.
            if (((TextView) row.findViewById(R.id.content)).getText().toString().startsWith("结婚纪念日")) {
                row.performClick();
            }
        }
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Reads the title from the views the provider last pushed for this id, so the check covers
        // the widget itself and not only the saved setting.
        assertEquals("结婚纪念日", ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void goalListOffersEveryGoalAndKeepsThePickedOne() {
        for (String name : new String[] {"背单词", "喝八杯水"}) {
            Goal goal = new Goal(1, name, 1);
            goal.setGoalCategoryId(0L);
            goal.setActivated(true);
            // blockingFirst waits for the repository's save to emit before the next goal is saved
            // or the screen opens.
            new GoalRepository().saveGoal(goal).blockingFirst();
        }
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(WIDGET_ID, new ComponentName(context, WMGoalListAppWidgetProvider.class));
        Activity activity = Robolectric.buildActivity(WMGoalListConfigurationActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_config);
        // Exact specs give the list a 1000 by 3000 area, enough for both goal rows to be bound and
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        ArrayList<View> rows = new ArrayList<>();
        list.findViewsWithText(rows, "背单词", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match means the first goal is listed once and not repeated.
        assertEquals(1, rows.size());
        rows.clear();
        list.findViewsWithText(rows, "喝八杯水", View.FIND_VIEWS_WITH_TEXT);
        // findContainingItemView climbs from the matched text view to its row, so the row's own
        // click listener runs.
        list.findContainingItemView(rows.get(0)).performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        List<String> kept = new ArrayList<>();
        // Reads the stored setting for this user and widget, parses the goal ids out of it and
        // loads the goals those ids name.
        WidgetSettings.getGoalListSetting().loadGoals(WidgetSettings.getGoalListSetting().parseGoalIds(
                WidgetSettings.getGoalListSetting().getOrCreate(UserSession.getUserIdLong(), WIDGET_ID))).forEach(goal -> kept.add(goal.getName()));
        // The first goal was listed but not tapped, so it must be absent from what was kept.
        assertEquals(Collections.singletonList("喝八杯水"), kept);
    }
}
