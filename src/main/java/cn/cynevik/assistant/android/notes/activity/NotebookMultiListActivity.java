/*
 * Hosts the multi-notebook list fragment and gives it its own opening and closing slide
 * animations.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.fragment.NoteCategoryListFragment2;

public final class NotebookMultiListActivity extends SingleFragmentActivity<NoteCategoryListFragment2> {
    @Override
    protected NoteCategoryListFragment2 createFragment(Intent intent) {
        return new NoteCategoryListFragment2();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing transition plays anim_note_cate_left_out, with
        // anim_no for the screen beneath.
        overridePendingTransition(R.anim.anim_no, R.anim.anim_note_cate_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the opening transition with anim_note_cate_left_in, with anim_no for the screen
        // being covered.
        overridePendingTransition(R.anim.anim_note_cate_left_in, R.anim.anim_no);
    }
}
