/*
 * Hosts the note detail fragment for the note id and extra text carried by the launch intent, and
 * forwards activity results to it.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.notes.fragment.NoteDetailFragmentV2;

public class NoteDetailActivity extends SingleFragmentActivity<NoteDetailFragmentV2> {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected NoteDetailFragmentV2 createFragment(Intent intent) {
        // Reads from getIntent() rather than the parameter; a missing "id" gives 0 and a missing
        // "ext" gives null.
        long id = getIntent().getLongExtra("id", 0L);
        String ext = getIntent().getStringExtra("ext");
        return NoteDetailFragmentV2.newInstance(id, ext);
    }
}
