package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.schedule.activity.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The schedule screen puts its calendar drawer in the side drawer, whose add button makes a calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDrawerFragmentTest {

    private static Fragment openDrawer() {
        FragmentActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag("drawer");
    }

    @Test
    public void scheduleScreenShowsTheDrawer() {
        Fragment drawer = openDrawer();
        assertTrue(drawer instanceof CalendarDrawerFragment);
        assertTrue(drawer.isResumed());
    }

    @Test
    public void addButtonMakesTheCalendarNamedInItsDialog() throws InterruptedException {
        RecyclerView list = openDrawer().requireView().findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.btn_add) != null) list.getChildAt(i).findViewById(R.id.btn_add).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.negative)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.positive);
        assertEquals("确定", confirm.getText().toString());
        ((EditText) dialog.findViewById(R.id.input)).setText("健身");
        confirm.performClick();
        assertTrue(Screens.until(() -> WMApplication.getInstance().getDaoSession().getScheduleCategoryEntityDao().loadAll()
                .stream().anyMatch(category -> "健身".equals(category.getCategoryName()))));
    }
}
