package app.home.today;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.MainActivityTest;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

/** The today page of the main screen lists the to-dos due today. */
@RunWith(RobolectricTestRunner.class)
public class TodayEventsFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void listsTodaysToDo() throws Exception {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        PlanEntity plan = new PlanEntity();
        plan.setSid("today-1");
        plan.setContent("午饭约会");
        plan.setCreateTime(new Date());
        plan.setNotify(1);
        plan.setNotifyTime(noon.getTimeInMillis());
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);

        MainActivityTest.barWithoutCalendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = activity.findViewById(R.id.rv_today_events);
        assertTrue(Screens.until(() -> Screens.showsTexts(list, "午饭约会")));
    }
}
