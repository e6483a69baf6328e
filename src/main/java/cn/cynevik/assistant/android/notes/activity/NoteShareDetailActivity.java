/*
 * Opens the share detail screen for a SyncState: startShareDetail bundles it under "model" and
 * launches this activity, and createFragment casts the intent's "model" extra back to SyncState to
 * build the fragment.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.notes.ui.NoteShareDetailFragment;

import app.mindmap.style.SyncState;

import app.util.AppUtils;

public class NoteShareDetailActivity extends SingleFragmentActivity<NoteShareDetailFragment> {

    public static void startShareDetail(Activity activity, SyncState syncState) {
        // A null activity or state does nothing, so no screen opens.
        if (activity != null && syncState != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", syncState);
            AppUtils.launchActivity(activity, NoteShareDetailActivity.class, bundle);
        }
    }

    @Override
    protected NoteShareDetailFragment createFragment(Intent intent) {
        return NoteShareDetailFragment.Companion.newInstance((SyncState) intent.getParcelableExtra("model"));
    }
}
