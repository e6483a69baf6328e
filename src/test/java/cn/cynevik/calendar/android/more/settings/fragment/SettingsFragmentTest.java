/*
 * Opens SettingsActivity and checks that the sound switch both shows and writes
 * AppPreferences.INSTANCE.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;

/** Flipping the sound switch on the settings screen stores the new state in the app's preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void soundSwitchPersists() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton sound = activity.findViewById(R.id.setting_sound_switch);
        // The starting state is read from the preference itself, so the test holds whichever
        // default the preference has.
        boolean was = AppPreferences.INSTANCE.isSoundOn();
        assertEquals(was, sound.isChecked());

        // setChecked fires the switch's change listener as a tap would, and the preference must
        // already hold the new value on the next line.
        sound.setChecked(!was);
        assertEquals(!was, AppPreferences.INSTANCE.isSoundOn());
    }
}
