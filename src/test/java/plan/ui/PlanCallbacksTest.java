package plan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity;
import cn.cynevik.calendar.android.plan.activity.TodoMainActivity;

/** The plan list's split-out callbacks add the typed to-do, open the add screen and start voice input. */
@RunWith(RobolectricTestRunner.class)
public class PlanCallbacksTest {

    @Rule public final Screens screens = new Screens();

    private TodoMainActivity activity;
    private PlanFragment list;

    /** Opened once the rule watches, so that it closes the screen after the test. */
    @Before
    public void openList() {
        activity = Robolectric.buildActivity(TodoMainActivity.class).setup().get();
        // The cast assumes R.id.container holds a PlanFragment once setup() returns; any other
        // fragment there throws ClassCastException.
        list = (PlanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void clearAndAddSavesTheTypedToDo() throws Exception {
        // The EditText is never attached to a layout. The callback gets the text separately as its
        // third argument and is expected to clear this field.
        EditText input = new EditText(activity);
        input.setText("买菜");
        new ClearAndAddCallback(input, list, "买菜").invoke(activity);
        // Clearing is checked at once, while the save is polled with Screens.until, since the row
        // may be written later.
        assertEquals("", input.getText().toString());
        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        // count() == 1 also catches a to-do saved twice.
        assertTrue(Screens.until(() -> plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("买菜")).count() == 1));
    }

    @Test
    public void openAddPlanOpensTheAddScreen() {
        new OpenAddPlanCallback(list).invoke(activity);
        // getNextStartedActivity gives the intent Robolectric recorded; if nothing was started it
        // returns null and this line throws.
        assertEquals(PlanAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshStartsVoiceInput() {
        // RECORD_AUDIO is granted before invoking, so the callback can go straight to voice input.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new RefreshCallback(list).invoke(activity);
        // Screens.shows finds the fragment by its name, VoiceTodoFragment.
        assertTrue(Screens.shows(activity, "VoiceTodoFragment"));
    }
}
