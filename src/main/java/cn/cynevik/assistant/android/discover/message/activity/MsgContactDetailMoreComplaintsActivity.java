/*
 * Shows ComplaintFragment with the intent's "model" and "ext" parcelables. It also attaches a
 * keyboard-height adjuster to the window content, so the complaint form stays in view while the
 * keyboard is open.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ComplaintFragment;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import app.util.KeyboardHeightAdjuster;

public final class MsgContactDetailMoreComplaintsActivity extends SingleFragmentActivity<ComplaintFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached after super.onCreate has run, using the window's root content view.
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
    }

    @Override
    protected ComplaintFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        ComplaintFragment fragment = new ComplaintFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        // "ext" is copied as a parcelable; a missing extra becomes null.
        bundle.putParcelable("ext", intent.getParcelableExtra("ext"));
        fragment.setArguments(bundle);
        return fragment;
    }

}
