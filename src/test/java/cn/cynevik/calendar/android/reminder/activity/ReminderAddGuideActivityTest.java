/*
 * Opens the add guide, expects three group rows, and lays out the first group's list of days by
 * hand so that its first item exists. It reads that item's content text and taps its add button.
 * It then counts stored reminders with exactly that content in the app's DAO session, and the
 * count must be one.
 */
package cn.cynevik.calendar.android.reminder.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import ui.RepositoryHolder;

/** The add guide shows the server's (the stand-in's) suggested days by group; adding one saves it as a reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAddGuideActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void suggestedDayIsAddedAsAReminder() {
        // The reset comes before the activity is built, so the guide loads through a freshly reset
        // data source.
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        ReminderAddGuideActivity guide = Robolectric.buildActivity(ReminderAddGuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout rows = guide.findViewById(R.id.ll_list_container);
        // The container must hold three child rows, one for each group the guide shows.
        assertEquals(3, rows.getChildCount());
        RecyclerView days = rows.getChildAt(0).findViewById(R.id.recycler);
        // Measuring and laying out by hand gives the RecyclerView item views; before this,
        // findViewHolderForAdapterPosition(0) finds no holder.
        days.measure(0, 0);
        days.layout(0, 0, 2000, 1000);
        View day = days.findViewHolderForAdapterPosition(0).itemView;
        // The content is read before the click so the query below matches the saved day's text
        // exactly.
        String content = ((TextView) day.findViewById(R.id.tv_content)).getText().toString();
        day.findViewById(R.id.tv_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, WMApplication.getInstance().getDaoSession().getRemindEntityDao().queryBuilder()
                .where(RemindEntityDao.Properties.Content.eq(content)).count());
    }
}
