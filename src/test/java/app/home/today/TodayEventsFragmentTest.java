package app.home.today;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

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
        for (int i = 0; i < 100 && !showsText(list, "午饭约会"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        assertTrue(showsText(list, "午饭约会"));
    }
}
