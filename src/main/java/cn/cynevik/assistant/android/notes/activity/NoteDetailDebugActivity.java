/*
 * Shows one NoteTextStyleFragment created without arguments; any extras on the launching intent
 * are ignored.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.notes.ui.NoteTextStyleFragment;

public class NoteDetailDebugActivity extends SingleFragmentActivity<NoteTextStyleFragment> {

    @Override
    protected NoteTextStyleFragment createFragment(Intent intent) {
        return new NoteTextStyleFragment();
    }

}
