/*
 * Robolectric tests of the calendar drawer inside ScheduleActivity. openDrawer builds the
 * activity, idles the looper and returns the fragment tagged drawer. The add test clicks the add
 * buttons among the laid-out rows, types a name in the dialog and confirms, then polls the
 * category DAO for that name. The edit test inserts a category first, renames it through its
 * long-press menu and the same dialog, then polls the stored row.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.schedule.activity.ScheduleActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The schedule screen puts its calendar drawer in the side drawer, whose add button makes a calendar and whose rows' menu edits one. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDrawerFragmentTest {

    private static Fragment openDrawer() {
        FragmentActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        // Runs the main-thread work posted during setup before the fragment is looked up by its
        // tag.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag("drawer");
    }

    @Test
    public void scheduleScreenShowsTheDrawer() {
        Fragment drawer = openDrawer();
        assertTrue(drawer instanceof CalendarDrawerFragment);
        // The fragment is both of the drawer's class and resumed with its activity.
        assertTrue(drawer.isResumed());
    }

    @Test
    public void addButtonMakesTheCalendarNamedInItsDialog() throws InterruptedException {
        RecyclerView list = openDrawer().requireView().findViewById(R.id.rv_list);
        list.measure(0, 0);
        // A 1080 by 4000 layout so the rows, with their add button, are bound.
        list.layout(0, 0, 1080, 4000);
        // Clicks the add button in every row that has one; the dialog checked below is the newest
        // one shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_add) != null) list.getChildAt(i).findViewById(R.id.btn_add).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's buttons read 取消 and 确定.
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.negative)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.positive);
        assertEquals("确定", confirm.getText().toString());
        ((EditText) dialog.findViewById(R.id.input)).setText("健身");
        confirm.performClick();
        // Polls every stored category until one carries the typed name.
        assertTrue(Screens.until(() -> WMApplication.getInstance().getDaoSession().getScheduleCategoryEntityDao().loadAll()
                .stream().anyMatch(category -> "健身".equals(category.getCategoryName()))));
    }

    @Test
    public void editedCalendarKeepsShowingUnderItsNewName() throws InterruptedException {
        ScheduleCategoryEntityDao categories = WMApplication.getInstance().getDaoSession().getScheduleCategoryEntityDao();
        ScheduleCategoryEntity work = new ScheduleCategoryEntity();
        // The category belongs to the session's user.
        work.setUserId(UserSession.getUserIdLong());
        work.setCategoryName("工作");
        work.setCategoryColor("#3A7BFF");
        categories.insert(work);
        RecyclerView list = openDrawer().requireView().findViewById(R.id.rv_list);
        ArrayList<View> rows = new ArrayList<>();
        // Polls until a row in the drawer shows the inserted category's name.
        assertTrue(Screens.until(() -> {
            Screens.showsTexts(list);
            list.findViewsWithText(rows, "工作", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }));
        // 编辑分类, the first item of the row's long-press menu.
        list.findContainingItemView(rows.get(0)).performLongClick();
        ShadowLooper.idleMainLooper();
        // The long press opens a popup; its menu list is laid out by hand so its first view holder
        // exists.
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 400, 400);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("健身");
        dialog.findViewById(R.id.positive).performClick();

        assertTrue(Screens.until(() -> {
            // detachAll clears the DAO's cache on each poll, so load reads the renamed row from
            // the database.
            categories.detachAll();
            return "健身".equals(categories.load(work.getId()).getCategoryName());
        }));
        // After the rename the category is still not hidden.
        assertFalse(categories.load(work.getId()).getHide());
    }
}
