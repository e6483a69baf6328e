/*
 * A host activity that shows a new ContactsListFragment.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.ContactsListFragment;

import android.content.Intent;

public final class MsgContactsActivity extends SingleFragmentActivity<ContactsListFragment> {

    @Override
    protected ContactsListFragment createFragment(Intent intent) {
        return new ContactsListFragment();
    }
}
