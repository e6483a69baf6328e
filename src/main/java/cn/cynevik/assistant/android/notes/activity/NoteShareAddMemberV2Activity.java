/*
 * Hosts the second add-member fragment, passing the intent's "model" parcelable through as the
 * fragment's "model" argument; if the extra is missing the argument is null.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.notes.fragment.NoteShareAddMemberFragment2;

public final class NoteShareAddMemberV2Activity extends SingleFragmentActivity<NoteShareAddMemberFragment2> {
    @Override
    protected NoteShareAddMemberFragment2 createFragment(Intent intent) {
        NoteShareAddMemberFragment2 fragment = new NoteShareAddMemberFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }
}
