/*
 * Robolectric test that drives the main screen from the notes tab to the note editor. It stores a
 * tab layout that includes the notes tab, builds MainActivity, and switches to that tab with a new
 * intent. It then clicks the add button, finds the add-note menu fragment in its container and
 * taps its new-note item. The checks are that the hosted fragment is the menu, that the add button
 * ends up unselected, and that the next started activity is the markdown note page.
 */
package app.home.morepopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;

/** On the notes tab the add button opens the add-note menu, whose new-note item opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteMenuFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void addButtonOpensTheMenuAndNewNoteOpensTheEditor() {
        // The tab setting is stored before the activity is built, so MainActivity lays out its bar
        // with TODAY, NOTE and SCHEDULE; the two further lists of the config are left empty.
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(
                Arrays.asList(HomeTab.TODAY, HomeTab.NOTE, HomeTab.SCHEDULE), Collections.emptyList(), Collections.emptyList()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Delivers a new intent that names the notes tab by its code in the selected_tab_id extra.
        // Idling the main looper afterwards lets the posted tab switch and fragment work run
        // before the add button is looked up.
        controller.newIntent(new Intent().putExtra("selected_tab_id", HomeTab.NOTE.getCode()));
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.fb_add_note).performClick();
        ShadowLooper.idleMainLooper();
        // The menu fragment is looked up by its container id, so the check fails if the click
        // hosted any other fragment there.
        Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.container_add_note_menu);
        assertTrue(menu instanceof AddNoteMenuFragment);

        menu.getView().findViewById(R.id.item_create_note).performClick();
        ShadowLooper.idleMainLooper();
        // After the new-note item is tapped, the add button must no longer be selected.
        assertFalse(activity.findViewById(R.id.fb_add_note).isSelected());
        assertEquals(NoteMarkdownPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
