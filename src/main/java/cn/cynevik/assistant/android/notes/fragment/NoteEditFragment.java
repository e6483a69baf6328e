package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;

/**
 * Edits a stored note: the detail screen opened straight into editing.
 */
public class NoteEditFragment extends NoteDetailFragmentV2 {

    public static NoteEditFragment newInstance(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isEditModeByDefault() {
        return true;
    }
}
