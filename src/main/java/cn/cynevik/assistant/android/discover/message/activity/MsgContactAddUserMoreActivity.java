/*
 * Shows ContactAddUserMoreFragment, handing it the launch intent's "model" parcelable through
 * fragment arguments.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactAddUserMoreFragment;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactAddUserMoreActivity extends SingleFragmentActivity<ContactAddUserMoreFragment> {

    @Override
    protected ContactAddUserMoreFragment createFragment(Intent intent) {
        // A null intent throws; a missing "model" extra is passed through as null.
        Intrinsics.checkNotNullParameter(intent, "intent");
        ContactAddUserMoreFragment fragment = new ContactAddUserMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }

}
