/*
 * Shows ContactAliasFragment from the contact-detail flow, with the intent's "model" parcelable
 * copied into the fragment's arguments.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactAliasFragment;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactDetailMoreAliasActivity extends SingleFragmentActivity<ContactAliasFragment> {

    @Override
    protected ContactAliasFragment createFragment(Intent intent) {
        // A null intent throws; a missing "model" becomes a null argument.
        Intrinsics.checkNotNullParameter(intent, "intent");
        ContactAliasFragment fragment = new ContactAliasFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }

}
