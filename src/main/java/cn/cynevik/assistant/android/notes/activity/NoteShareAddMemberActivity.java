/*
 * Hosts the add-member fragment, copying the launching intent's "model" parcelable into the
 * fragment's arguments under the same key; an intent without it passes null.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.notes.fragment.NoteShareAddMemberFragment;

public final class NoteShareAddMemberActivity extends SingleFragmentActivity<NoteShareAddMemberFragment> {
    @Override
    protected NoteShareAddMemberFragment createFragment(Intent intent) {
        NoteShareAddMemberFragment fragment = new NoteShareAddMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
