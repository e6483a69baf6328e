package cn.cynevik.calendar.android.reminder.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import ui.RepositoryHolder;

/** The add guide shows the server's suggested days; adding one saves it as a reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAddGuideActivityTest {

    @Rule public final AccountTestServer server = new AccountTestServer().reply("/api/v1/reminder/getDefaultReminders",
            "{\"status\":1,\"data\":[{\"name\":\"Festivals\",\"data\":[{\"id\":7,\"content\":\"Lantern Festival\",\"remind_date\":"
            + (System.currentTimeMillis() + 864_000_000L) + ",\"type\":1,\"repeat_type\":0,\"is_allday\":1}]}]}");

    @Test
    public void suggestedDayIsAddedAsAReminder() {
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        ReminderAddGuideActivity guide = Robolectric.buildActivity(ReminderAddGuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout rows = guide.findViewById(R.id.ll_list_container);
        RecyclerView days = rows.getChildAt(0).findViewById(R.id.recycler);
        days.measure(0, 0);
        days.layout(0, 0, 2000, 1000);
        View add = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add);
        add.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, WMApplication.getInstance().getDaoSession().getRemindEntityDao().queryBuilder()
                .where(RemindEntityDao.Properties.Content.eq("Lantern Festival")).count());
    }
}
