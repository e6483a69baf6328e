/*
 * Drives the reminder add screen's picker rows. Each row click records a start intent, the target
 * class is loaded by its name from that intent, and the picker is built with that same intent.
 * After a choice, the picker must be finishing and the row's text on the add screen must differ
 * from what it showed before. The test delivers no activity result itself, so that change reaches
 * the add screen without one. The time row opens a dialog rather than a screen, and the remind row
 * opens ReminderSettingActivity, whose list must not be empty.
 */
package cn.cynevik.calendar.android.reminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Consumer;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.notice.activity.ReminderSettingActivity;

/** The add screen's rows open their pickers; a pick closes the picker and shows on the add screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderPickersTest {

    /**
     * Sizes and lays the list out by hand in a 1000×2000 area so holders exist, then clicks the
     * item view at the given position. A position with no laid-out holder makes the lookup return
     * null, and the click then throws a NullPointerException.
     */
    private static void clickItem(Activity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The unchecked cast assumes the started intent names an Activity subclass.
     */
    @SuppressWarnings("unchecked")
    private static void pick(int row, int shown, Consumer<Activity> choose) throws Exception {
        ReminderAddActivity add = Robolectric.buildActivity(ReminderAddActivity.class).setup().get();
        // The row's text is captured before the pick so the last assertion can compare against it.
        String before = ((TextView) add.findViewById(shown)).getText().toString();
        add.findViewById(row).performClick();
        Intent sent = shadowOf(add).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(sent.getComponent().getClassName());
        // Building the picker with the sent intent gives it whatever extras the add screen put
        // there.
        Activity picker = Robolectric.buildActivity(screen, sent).setup().get();
        // The first idle lets work posted during the picker's creation run before the choice, and
        // the second lets the pick's effects land before the checks.
        ShadowLooper.idleMainLooper();
        choose.accept(picker);
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        assertNotEquals(before, ((TextView) add.findViewById(shown)).getText().toString());
    }

    /**
     * The repeat picker clicks list position 3 and the category picker position 1, while the
     * calc-type picker clicks its calc_exclude_item view directly.
     */
    @Test public void repeatType() throws Exception { pick(R.id.reminder_repeat_layout, R.id.reminder_repeat_content_tv, p -> clickItem(p, 3)); }
    @Test public void category() throws Exception { pick(R.id.cl_cate, R.id.reminder_cate_content_tv, p -> clickItem(p, 1)); }
    @Test public void calcType() throws Exception { pick(R.id.cl_calc_type, R.id.reminder_calc_content_tv, p -> p.findViewById(R.id.calc_exclude_item).performClick()); }

    @Test
    public void timeRowOpensThePickerWhoseButtonsShowTheirWords() {
        ReminderAddActivity add = Robolectric.buildActivity(ReminderAddActivity.class).setup().get();
        add.findViewById(R.id.cl_time).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is taken as the one the time row opened, and its decor view is
        // searched for the button words.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(Screens.showsTexts(picker.getWindow().getDecorView(), "取消", "全天", "确定"));
    }

    @Test
    public void remindTypesOpenWithThePresetReminders() {
        ReminderAddActivity add = Robolectric.buildActivity(ReminderAddActivity.class).setup().get();
        add.findViewById(R.id.reminder_remind_layout).performClick();
        Intent sent = shadowOf(add).getNextStartedActivity();
        assertEquals(ReminderSettingActivity.class.getName(), sent.getComponent().getClassName());
        // The settings screen is built with the intent the remind row sent, and its recycler must
        // then hold at least one item.
        ReminderSettingActivity settings = Robolectric.buildActivity(ReminderSettingActivity.class, sent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((RecyclerView) settings.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }
}
