/*
 * Builds NoteSettingsActivity, turns on its audio sync switch and reads the setting through a new
 * AppSettings before and after, so each read goes back to stored settings instead of one object's
 * state.
 */
package app.notes.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteSettingsActivity;

/** The note settings screen saves the audio sync switch to the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class NoteSettingsFragmentTest {

    @Test
    public void syncAudioSwitchIsSaved() {
        Activity activity = Robolectric.buildActivity(NoteSettingsActivity.class).setup().get();
        // Starting false shows that the true read later comes from the switch.
        assertFalse(new AppSettings(activity).isSyncAudio());

        ((CompoundButton) activity.findViewById(R.id.sw_sync_audio)).setChecked(true);

        assertTrue(new AppSettings(activity).isSyncAudio());
    }
}
