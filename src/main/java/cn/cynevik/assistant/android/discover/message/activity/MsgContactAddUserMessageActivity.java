/*
 * Shows AddContactRequestFragment, copying the "model" parcelable from the launch intent into its
 * arguments.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.AddContactRequestFragment;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactAddUserMessageActivity extends SingleFragmentActivity<AddContactRequestFragment> {

    @Override
    protected AddContactRequestFragment createFragment(Intent intent) {
        // A null intent fails this check right away; a missing "model" extra is passed on as null.
        Intrinsics.checkNotNullParameter(intent, "intent");
        AddContactRequestFragment fragment = new AddContactRequestFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }

}
