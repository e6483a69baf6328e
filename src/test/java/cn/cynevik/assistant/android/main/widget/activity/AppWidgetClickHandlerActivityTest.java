package cn.cynevik.assistant.android.main.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

import app.prefs.AppSettings;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a widget row goes to login while logged out, else to the row's note or plan. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetClickHandlerActivityTest {

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private static Activity tap(String from, long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWidgetClickHandlerActivity.class)
                .putExtra("wm_from", from).putExtra("id", id);
        return Robolectric.buildActivity(AppWidgetClickHandlerActivity.class, intent).setup().get();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowTapsRoute() {
        assertEquals("cn.cynevik.calendar.android.account.activity.LoginMainActivity", next(tap("from_note", 3)));
        new AppSettings(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        Activity note = tap("from_note", 3);
        assertEquals("cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity", next(note));
        assertTrue(note.isFinishing());
    }

    @Test
    public void todoTickMarksThePlanDone() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        new AppSettings(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        PlanEntity plan = new PlanEntity();
        plan.setContent("买牛奶");
        plan.setCreateTime(new Date());
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);
        tap("from_todo_toggle_done", plan.getId());
        assertTrue(WMApplication.getInstance().getDaoSession().getPlanEntityDao().load(plan.getId()).getDone());
    }
}
