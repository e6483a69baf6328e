/*
 * Hosts the third add-member fragment, passing the intent's "model" parcelable through as the
 * fragment's "model" argument; if the extra is missing the argument is null.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.notes.fragment.NoteShareAddMemberFragment3;

public final class NoteShareFirstAddMemberActivity extends SingleFragmentActivity<NoteShareAddMemberFragment3> {
    @Override
    protected NoteShareAddMemberFragment3 createFragment(Intent intent) {
        NoteShareAddMemberFragment3 fragment = new NoteShareAddMemberFragment3();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
