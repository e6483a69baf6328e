/*
 * Checks that the one-day goal screen counts the punches stored for the date it opens at. The
 * helper inserts one punched goal day dated now. It then opens the screen at today's year, month
 * and day and returns the set-up controller. Rx io work runs on the trampoline until each test
 * resets the plugins after idling the looper. The second test recreates the screen first, so the
 * date must survive recreation.
 */
package cn.cynevik.assistant.android.goals.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The one-day pager counts the goal days punched on the date it opens at. */
@RunWith(RobolectricTestRunner.class)
public class GoalOneDayInfoActivityTest {

    @Test
    public void countsTheDaysPunches() {
        // Idling the looper lets the counts, loaded through Rx, reach the views before they are
        // read.
        Activity activity = openTodayWithOnePunch().get();
        ShadowLooper.idleMainLooper();
        // There is no @After in this class, so each test resets the Rx plugins itself once the
        // loading has run.
        RxJavaPlugins.reset();
        // One goal day, punched (punch state 1), should count once in the total and once among the
        // successes.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count_all)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count_success)).getText().toString());
    }

    @Test
    public void keepsTheDateWhenRecreated() {
        // recreate destroys the screen and builds a new one from its saved state, which must still
        // point at today.
        Activity activity = openTodayWithOnePunch().recreate().get();
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count_all)).getText().toString());
    }

    /** Stores one goal day punched today and opens the pager at today, with io work run in place. */
    private static ActivityController<GoalOneDayInfoActivity> openTodayWithOnePunch() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        GoalDay day = new GoalDay();
        day.setGoalId(1L);
        day.setBelong_time(new Date());
        day.setPunchState(1);
        // Inserted straight through the DAO so the screen finds it on its first load.
        WMApplication.getInstance().getDaoSession().getGoalDayDao().insert(day);
        Calendar today = Calendar.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalOneDayInfoActivity.class)
                .putExtra("year", today.get(Calendar.YEAR))
                .putExtra("month", today.get(Calendar.MONTH) + 1)
                .putExtra("day", today.get(Calendar.DAY_OF_MONTH));
        // setup takes the screen through create, start and resume; the controller is returned so a
        // test can recreate it.
        return Robolectric.buildActivity(GoalOneDayInfoActivity.class, intent).setup();
    }
}
