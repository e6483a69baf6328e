/*
 * Opens the quick-entry settings screen, checks its preview list and switch, and reopens it to see
 * what was stored. The second test stores a home card set with no quick-entry card before opening
 * and expects the switch to start off.
 */
package cn.cynevik.assistant.android.quickentry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs2.AppPreferences;
import cn.cynevik.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The quick-entry settings list the entries, and the switch that shows them is kept. */
@RunWith(RobolectricTestRunner.class)
public class QuickEntrySettingsActivityTest {

    /**
     * Builds the activity through setup, then drains the main looper, so work the screen posts
     * while starting has run before any check.
     */
    private static QuickEntrySettingsActivity open() {
        QuickEntrySettingsActivity activity = Robolectric.buildActivity(QuickEntrySettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void showSwitchIsKept() {
        QuickEntrySettingsActivity activity = open();
        RecyclerView preview = activity.findViewById(R.id.rv_quick_entry_preview);
        // The preview list must hold at least one entry.
        assertNotEquals(0, preview.getAdapter().getItemCount());
        CompoundButton show = activity.findViewById(R.id.sw_enable_quick_entry);
        boolean was = show.isChecked();
        show.performClick();
        // A second, newly opened screen reads the stored value, so the flipped state must have
        // been saved, not only shown.
        assertEquals(!was, ((CompoundButton) open().findViewById(R.id.sw_enable_quick_entry)).isChecked());
    }

    /** A synced card set without the quick-entry card, as another install may store. */
    @Test
    public void opensWhenTheCardSetHasNoQuickEntryCard() {
        // The card set holds only two cards, neither of them the quick-entry card; the screen must
        // still open and show the switch unchecked.
        AppPreferences.INSTANCE.setHomeCardSet("[{\"id\":\"cal\",\"show\":1},{\"id\":\"today\",\"show\":1}]");
        CompoundButton show = open().findViewById(R.id.sw_enable_quick_entry);
        assertFalse(show.isChecked());
    }
}
