/*
 * Shows a new ContactBlacklistFragment; the intent is checked for null but otherwise not used.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactBlacklistFragment;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactBlockListActivity extends SingleFragmentActivity<ContactBlacklistFragment> {

    @Override
    protected ContactBlacklistFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return new ContactBlacklistFragment();
    }

}
