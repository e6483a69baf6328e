/*
 * Hosts a single settings fragment created with no arguments; the launching intent's extras are
 * ignored.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.notes.ui.NoteSettingsFragment;

public class NoteSettingsActivity extends SingleFragmentActivity<NoteSettingsFragment> {
    @Override
    protected NoteSettingsFragment createFragment(Intent intent) {
        return new NoteSettingsFragment();
    }
}
