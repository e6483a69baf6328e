/*
 * A host activity that shows a new SystemMessageFragment and ignores its launch intent.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.SingleFragmentActivity;
import app.contact.ui.SystemMessageFragment;

import android.content.Intent;

public class MessageDetailMockActivity extends SingleFragmentActivity<SystemMessageFragment> {
    @Override
    protected SystemMessageFragment createFragment(Intent intent) {
        return new SystemMessageFragment();
    }
}
