/*
 * Opens a tag editor screen for one note. start() puts the note id into an Intent extra, and
 * createFragment() reads that extra back to build the tag editor fragment.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import app.base.SingleFragmentActivity;
import app.notes.ui.NoteTagEditorFragment;

public class NoteDetailTagEditorActivity extends SingleFragmentActivity<NoteTagEditorFragment> {

    public static void start(Context context, Long noteId) {
        Intent intent = new Intent(context, NoteDetailTagEditorActivity.class);
        intent.putExtra("NOTE_DETAIL_ID", noteId);
        context.startActivity(intent);
    }

    @Override
    protected NoteTagEditorFragment createFragment(Intent intent) {
        Objects.requireNonNull(intent);
        // If the extra is absent, getLongExtra returns the 0L default, so the fragment receives id
        // 0 instead of failing.
        return NoteTagEditorFragment.newInstance(intent.getLongExtra("NOTE_DETAIL_ID", 0L));
    }

}
