package cn.cynevik.assistant.android.notes.fragment;

import android.os.Bundle;

import app.base.util.UserSession;

import cn.cynevik.assistant.android.notes.entity.NoteDetail;

/**
 * Writes a new note into the notebook cate_id: the detail screen without a stored note, opened
 * into editing. The first save stores the note; later saves update it.
 */
public class NoteAddFragment extends NoteDetailFragmentV2 {

    public static NoteAddFragment newInstance(long cateId, String ext) {
        Bundle bundle = new Bundle();
        bundle.putLong("cate_id", cateId);
        bundle.putString("ext", ext);
        NoteAddFragment fragment = new NoteAddFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        note = new NoteDetail();
        note.setCategoryId(requireArguments().getLong("cate_id"));
        note.setUser_id(UserSession.getUserIdLong());
        note.setSubTitle("");
        note.setModifiedOnCreate();
    }

    @Override
    protected boolean isEditModeByDefault() {
        return true;
    }
}
