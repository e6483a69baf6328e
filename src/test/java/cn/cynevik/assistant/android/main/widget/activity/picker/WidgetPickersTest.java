/*
 * Checks the note-folder and to-do-list pickers a widget opens to choose its category. Each test
 * inserts one category through the DAO session, opens the picker through its createIntent factory
 * for WIDGET_ID, taps the row whose title matches, and then reads back the category id that
 * WidgetSettings holds for that widget. IO work is moved onto the trampoline scheduler, so loading
 * the list and saving the pick both finish on the test thread.
 */
package cn.cynevik.assistant.android.main.widget.activity.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.todo.widget.WidgetSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The category pickers a widget's title opens list the user's categories and keep the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPickersTest {

    /**
     * Only has to match the id passed to createIntent and the one read back from WidgetSettings.
     */
    private static final int WIDGET_ID = 9;

    @Before
    public void loadOnTheTestThread() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /** Opens the picker and taps the row with the title; the picker closes. */
    private static void pick(Class<? extends Activity> picker, Intent intent, String title) {
        Activity activity = Robolectric.buildActivity(picker, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_picker_list);
        // A manual layout pass makes the RecyclerView bind its rows; before it the loop below
        // would see no children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares straight against the shown CharSequence, with no String
            // conversion.
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                row.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The picker finishing after the tap shows that the choice was taken.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noteWidgetKeepsThePickedFolder() {
        Page folder = new Page();
        folder.setFolder(true);
        folder.setName("工作");
        WMApplication.getInstance().getDaoSession().getPageDao().insert(folder);
        // The folder's id is assigned by the insert, so the expected value is only known after it.
        pick(NoteCategoryPickerDialogActivity.class, NoteCategoryPickerDialogActivity.createIntent(RuntimeEnvironment.getApplication(), 0L, WIDGET_ID), "工作");
        assertEquals(folder.getId().longValue(), WidgetSettings.getNoteSetting().getOrCreate(0, WIDGET_ID).getCategoryId());
    }

    @Test
    public void todoWidgetKeepsThePickedList() {
        PlanCategory category = new PlanCategory();
        category.setName("家务");
        WMApplication.getInstance().getDaoSession().getPlanCategoryDao().insert(category);
        pick(PlanCategoryPickerDialogActivity.class, PlanCategoryPickerDialogActivity.createIntent(RuntimeEnvironment.getApplication(), 0L, WIDGET_ID, 0), "家务");
        // Comparing ids rather than names checks that the setting points at the inserted row.
        assertEquals(category.getId().longValue(), WidgetSettings.getTodoSetting().getOrCreate(0, WIDGET_ID).getCategoryId());
    }
}
