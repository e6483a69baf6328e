/*
 * Opens the note editing fragment for one note id, reached through start() or any intent with an
 * "id" extra, and forwards activity results to that fragment.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.notes.fragment.NoteEditFragment;

import app.util.AppUtils;

public class NoteEditActivity extends SingleFragmentActivity<NoteEditFragment> {

    /**
     * putLong unboxes the id, so a null id throws NullPointerException before anything is
     * launched.
     */
    public static void start(Activity activity, Long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        AppUtils.launchActivity(activity, NoteEditActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected NoteEditFragment createFragment(Intent intent) {
        // A missing "id" extra yields 0.
        return NoteEditFragment.newInstance(intent.getLongExtra("id", 0L));
    }
}
