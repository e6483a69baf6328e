/*
 * Shows ContactRequestDetailFragment, passing along the intent's "model" parcelable in its
 * arguments.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactRequestDetailFragment;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactRequestDetailActivity extends SingleFragmentActivity<ContactRequestDetailFragment> {

    @Override
    protected ContactRequestDetailFragment createFragment(Intent intent) {
        // A null intent throws; a missing "model" is passed on as null.
        Intrinsics.checkNotNullParameter(intent, "intent");
        ContactRequestDetailFragment fragment = new ContactRequestDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }

}
