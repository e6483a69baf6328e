/*
 * Calls the to-do done service's onHandleIntent directly with a plan's row id and checks both
 * effects: the reloaded plan is marked done, and a toast with the completion text appeared. The
 * plan is inserted first so the DAO assigns the id the intent carries.
 */
package cn.cynevik.assistant.android.main.widget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

/** The done service of another version's to-do widget, which nothing starts: it marks the row's to-do done. */
@RunWith(RobolectricTestRunner.class)
public class TodoWidgetDoneIntentServiceTest {

    @Test
    public void doneMarksTheToDoDoneAndSaysSo() {
        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        PlanEntity plan = new PlanEntity();
        plan.setContent("买牛奶");
        plan.setCreateTime(new Date());
        plans.insert(plan);
        // create() runs only onCreate; the intent is then handled in place by calling
        // onHandleIntent, with no start command queued.
        TodoWidgetDoneIntentService service = Robolectric.buildService(TodoWidgetDoneIntentService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("id", plan.getId().longValue()));
        // Drains the main looper so any toast posted from the handler has been shown before its
        // text is read.
        ShadowLooper.idleMainLooper();
        assertTrue(plans.load(plan.getId()).getDone());
        assertEquals("待办已完成", ShadowToast.getTextOfLatestToast());
    }
}
