/*
 * A host activity that shows a new AddContactSearchFragment.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.AddContactSearchFragment;

import android.content.Intent;

public final class MsgContactAddUserActivity extends SingleFragmentActivity<AddContactSearchFragment> {

    @Override
    protected AddContactSearchFragment createFragment(Intent intent) {
        return new AddContactSearchFragment();
    }

}
