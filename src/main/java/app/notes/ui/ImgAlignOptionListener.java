/*
 * Handles a pick in the image-alignment option dialog: it closes the dialog, stores the picked
 * position as the note image alignment and refreshes the settings fragment's labels. Cancel does
 * nothing.
 */
package app.notes.ui;

import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

import app.prefs2.AppPreferences;

public final class ImgAlignOptionListener implements BaseBottomOptDialog.OptListener {
    final NoteSettingsFragment fragment;

    ImgAlignOptionListener(NoteSettingsFragment noteSettingsFragment) {
        this.fragment = noteSettingsFragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onOptionSelected(BaseBottomOptDialog dialog, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.close();
        AppPreferences.INSTANCE.setNoteImgAlign(position);
        NoteSettingsFragment.refreshSettings(this.fragment);
    }
}
