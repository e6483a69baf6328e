/*
 * Shows a new ContactRequestListFragment; the intent is checked for null but otherwise unused.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactRequestListFragment;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactRequestListActivity extends SingleFragmentActivity<ContactRequestListFragment> {

    @Override
    protected ContactRequestListFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return new ContactRequestListFragment();
    }

}
