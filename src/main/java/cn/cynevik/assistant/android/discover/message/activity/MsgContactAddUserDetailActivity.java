/*
 * Shows StrangerUserDetailFragment, passing along the "model" parcelable from the launch intent as
 * its argument.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.StrangerUserDetailFragment;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactAddUserDetailActivity extends SingleFragmentActivity<StrangerUserDetailFragment> {

    @Override
    protected StrangerUserDetailFragment createFragment(Intent intent) {
        // A null intent throws here, before any fragment is created.
        Intrinsics.checkNotNullParameter(intent, "intent");
        StrangerUserDetailFragment fragment = new StrangerUserDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }

}
