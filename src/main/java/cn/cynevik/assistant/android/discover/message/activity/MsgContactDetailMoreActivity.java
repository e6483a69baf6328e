/*
 * Shows ContactDetailMoreFragment, copying both the "model" and the "ext" parcelables from the
 * intent into its arguments.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactDetailMoreFragment;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactDetailMoreActivity extends SingleFragmentActivity<ContactDetailMoreFragment> {

    @Override
    protected ContactDetailMoreFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        ContactDetailMoreFragment fragment = new ContactDetailMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        // Here "ext" is read as a parcelable, not as a boolean, so callers must put a Parcelable
        // under that key.
        bundle.putParcelable("ext", intent.getParcelableExtra("ext"));
        fragment.setArguments(bundle);
        return fragment;
    }


}
