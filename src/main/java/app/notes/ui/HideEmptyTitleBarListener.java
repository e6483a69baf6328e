/*
 * Turns the note-settings spinner choice into the stored empty-title auto-scroll mode. Rows 0, 1
 * and 2 map to "smooth", "instant" and "show" in AppPreferences.
 */
package app.notes.ui;

import android.view.View;
import android.widget.AdapterView;

import app.prefs2.AppPreferences;

public final class HideEmptyTitleBarListener implements AdapterView.OnItemSelectedListener {
    HideEmptyTitleBarListener() {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            AppPreferences.INSTANCE.setNoteEmptyTitleAutoScroll("smooth");
        } else if (position == 1) {
            AppPreferences.INSTANCE.setNoteEmptyTitleAutoScroll("instant");
        } else {
            // Any other position leaves the stored mode unchanged. The row order must match the
            // label array that NoteSettingsFragment loads into the spinner.
            if (position != 2) {
                return;
            }
            AppPreferences.INSTANCE.setNoteEmptyTitleAutoScroll("show");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
