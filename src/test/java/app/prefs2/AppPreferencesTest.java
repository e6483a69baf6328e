package app.prefs2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.sync2.PreferenceSyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A synced preference reads back at once and leaves a row that the preference sync pushes. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void changedPreferenceIsQueuedForSync() {
        assertFalse(new PreferenceSyncTask().hasPendingChanges());
        AppPreferences.INSTANCE.setSoundOn(false);

        assertFalse(AppPreferences.INSTANCE.isSoundOn());
        assertTrue(new PreferenceSyncTask().hasPendingChanges());
    }
}
