/*
 * Exercises the reminder list, detail, add, update, guide and limit screens against the app's DAO
 * session. Before each test, RxJava's io scheduler is replaced by trampoline and the repository
 * holder is reset. Entities are inserted straight through the DAO, screens are built under
 * Robolectric, and the main looper is idled so that posted UI work runs before each assertion.
 * Navigation is checked by taking the next started intent off a screen's shadow and either
 * comparing its class or building the target screen with it.
 */
package cn.cynevik.calendar.android.reminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.base.util.UserSession;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ui.RepositoryHolder;

/** Reminders: the list shows stored countdowns and today's in its today card, a click opens their detail, adding saves a row, and the detail follows an edit or a delete. */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreensTest {

    /**
     * DAO for reminder rows, taken from the app's session anew in setUp for each test.
     */
    private RemindEntityDao dao;

    @Before public void setUp() {
        // Trampoline runs io-scheduled work at once on the calling thread, so a load or save
        // finishes within the click or idle that starts it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        dao = WMApplication.getInstance().getDaoSession().getRemindEntityDao();
    }
    /**
     * Restoring the default schedulers keeps the trampoline override from carrying into other test
     * classes in the same JVM.
     */
    @After public void resetRx() { RxJavaPlugins.reset(); }

    /**
     * Builds a reminder dated ten days from now for the current session's token and user id, then
     * inserts it, after which the entity holds its generated id. Calendar.add carries over month
     * ends, so a reminder made on the 25th of a 30-day month falls on the 5th of the next month.
     */
    private RemindEntity stored(String content) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 10);
        RemindEntity entity = new RemindEntity();
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(UserSession.getUserIdInt());
        entity.setContent(content);
        entity.setContentDate(date.getTime());
        entity.setModifiedOnCreate();
        dao.insert(entity);
        return entity;
    }

    @Test
    public void listShowsAStoredReminderAndOpensItsDetail() {
        RemindEntity entity = stored("Exam");

        ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView view = list.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) view.getAdapter();
        boolean listed = false;
        // The stored reminder may show either among the adapter's items or in the tv_content view,
        // so a match in either place counts.
        for (Object item : adapter.getData()) listed |= "Exam".equals(((RemindEntity) item).getContent());
        listed |= ((TextView) list.findViewById(R.id.tv_content)).getText().toString().contains("Exam");
        assertTrue(listed);

        ReminderDetailActivity.start(list, entity.getId());
        Intent sent = shadowOf(list).getNextStartedActivity();
        ReminderDetailActivity detail = Robolectric.buildActivity(ReminderDetailActivity.class, sent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) detail.findViewById(R.id.tv_event_text)).getText().toString().contains("Exam"));
    }

    @Test
    public void todaysReminderIsARowOfTheTodayCard() {
        RemindEntity entity = stored("Exam");
        // Moving the date to now makes it today's reminder, and the update writes it back before
        // the list screen loads.
        entity.setContentDate(Calendar.getInstance().getTime());
        dao.update(entity);

        ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView today = list.findViewById(R.id.today_recycler_view);
        // Exactly one child in the today recycler means the reminder forms a single row of the
        // today card.
        assertEquals(1, today.getChildCount());
        assertTrue(Screens.showsTexts(today.getChildAt(0), "Exam"));
    }

    @Test
    public void addSavesTheReminder() {
        ReminderAddActivity add = Robolectric.buildActivity(ReminderAddActivity.class).setup().get();
        // Without content nothing is saved and the screen stays.
        add.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, dao.count());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.reminder_content_tv)).setText("Birthday of Ann");
        // Once content is set, the same click stores exactly one row with that content and
        // finishes the screen.
        add.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dao.queryBuilder().where(RemindEntityDao.Properties.Content.eq("Birthday of Ann")).count());
        assertTrue(add.isFinishing());
    }

    @Test
    public void updateSavesTheEditedContent() {
        RemindEntity entity = stored("Exam");
        // The update screen receives the reminder's id under the "reminder_id" extra.
        Intent intent = new Intent().putExtra("reminder_id", entity.getId());
        ReminderUpdateActivity update = Robolectric.buildActivity(ReminderUpdateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) update.findViewById(R.id.reminder_content_tv)).setText("Final exam");
        update.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        // detachAll clears the DAO's identity scope, so load reads the row from the database
        // rather than handing back the entity the test still holds.
        dao.detachAll();
        assertEquals("Final exam", dao.load(entity.getId()).getContent());
    }

    /** The edit screen opened from the detail's edit button, as the user opens it. */
    private static ReminderUpdateActivity edit(ReminderDetailActivity detail) {
        // The edit button starts the update screen, which is then built with the intent the detail
        // sent, as the app would open it.
        detail.findViewById(R.id.iv_right).performClick();
        ShadowLooper.idleMainLooper();
        ReminderUpdateActivity update = Robolectric.buildActivity(ReminderUpdateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return update;
    }

    @Test
    public void detailShowsTheEditAndClosesAfterADelete() {
        RemindEntity entity = stored("Exam");
        ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        ReminderDetailActivity.start(list, entity.getId());
        ReminderDetailActivity detail = Robolectric.buildActivity(ReminderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        ReminderUpdateActivity update = edit(detail);
        ((EditText) update.findViewById(R.id.reminder_content_tv)).setText("Final exam");
        update.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        // After the edit saves, the detail must stay open and already show the new content, so it
        // follows changes made on the update screen.
        assertFalse(detail.isFinishing());
        assertTrue(((TextView) detail.findViewById(R.id.tv_event_text)).getText().toString().contains("Final exam"));

        // A second editor is opened; deleting there and confirming the dialog's positive button
        // must finish the detail screen too.
        edit(detail).findViewById(R.id.layout_delete_reminder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void guideOpensTheAddScreenAndLimitPageOpensUpgrade() {
        ReminderAddGuideActivity guide = Robolectric.buildActivity(ReminderAddGuideActivity.class).setup().get();
        // cl_add must start ReminderAddActivity.
        guide.findViewById(R.id.cl_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ReminderAddActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        ReminderLimitUpgradeActivity limit = Robolectric.buildActivity(ReminderLimitUpgradeActivity.class).setup().get();
        // The limit screen's upgrade button must start UpgradeActivity.
        limit.findViewById(R.id.btn_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(limit).getNextStartedActivity().getComponent().getClassName());
    }
}
