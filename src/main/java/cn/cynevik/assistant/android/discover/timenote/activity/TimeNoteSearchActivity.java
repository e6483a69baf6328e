/*
 * Hosts a single TimeNoteSearchFragment, created new each time without using the launching intent.
 */
package cn.cynevik.assistant.android.discover.timenote.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.assistant.android.discover.timenote.fragment.TimeNoteSearchFragment;

public class TimeNoteSearchActivity extends SingleFragmentActivity<TimeNoteSearchFragment> {

    @Override
    protected TimeNoteSearchFragment createFragment(Intent intent) {
        return new TimeNoteSearchFragment();
    }
}
