/*
 * Hosts a single note-adding fragment built from the launch intent and passes every activity
 * result on to that fragment.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.notes.fragment.NoteAddFragment;

public class NoteAddActivity extends SingleFragmentActivity<NoteAddFragment> {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected NoteAddFragment createFragment(Intent intent) {
        // A missing "cate_id" extra becomes 0, and a missing "ext" extra becomes null.
        return NoteAddFragment.newInstance(intent.getLongExtra("cate_id", 0L), intent.getStringExtra("ext"));
    }
}
