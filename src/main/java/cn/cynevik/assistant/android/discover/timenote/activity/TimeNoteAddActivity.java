/*
 * Hosts a TimeNoteAddFragment and hands every activity result it receives to that fragment.
 */
package cn.cynevik.assistant.android.discover.timenote.activity;

import app.base.SingleFragmentActivity;
import app.poi.TimeNoteAddFragment;

import android.content.Intent;

public class TimeNoteAddActivity extends SingleFragmentActivity<TimeNoteAddFragment> {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected TimeNoteAddFragment createFragment(Intent intent) {
        return new TimeNoteAddFragment();
    }
}
