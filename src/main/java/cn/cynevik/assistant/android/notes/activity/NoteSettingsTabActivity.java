/*
 * Hosts a single tab-indent settings fragment created with no arguments; the launching intent's
 * extras are ignored.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.notes.ui.NotesTabIndentFragment;

public class NoteSettingsTabActivity extends SingleFragmentActivity<NotesTabIndentFragment> {
    @Override
    protected NotesTabIndentFragment createFragment(Intent intent) {
        return new NotesTabIndentFragment();
    }
}
