/*
 * Hosts a TimeNoteVoiceAddFragment and forwards every activity result the activity receives to it.
 */
package cn.cynevik.assistant.android.discover.timenote.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.poi.TimeNoteVoiceAddFragment;

public class TimeNoteVoiceAddActivity extends SingleFragmentActivity<TimeNoteVoiceAddFragment> {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected TimeNoteVoiceAddFragment createFragment(Intent intent) {
        return new TimeNoteVoiceAddFragment();
    }
}
