/*
 * Hosts a single TimeNoteMainFragment as its one screen, without reading the launching intent when
 * creating it.
 */
package cn.cynevik.assistant.android.discover.timenote.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.poi.TimeNoteMainFragment;

public class TimeNoteActivity extends SingleFragmentActivity<TimeNoteMainFragment> {

    @Override
    protected TimeNoteMainFragment createFragment(Intent intent) {
        return new TimeNoteMainFragment();
    }
}
