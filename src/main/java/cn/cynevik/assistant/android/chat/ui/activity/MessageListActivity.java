/*
 * Shows the message list fragment. launch opens this activity for logged-in users and sends
 * everyone else to the system message list activity instead. createFragment ignores the intent and
 * builds a new MessageListFragment.
 */
package cn.cynevik.assistant.android.chat.ui.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import choice.contacts.MessageListFragment;

import cn.cynevik.assistant.android.discover.message.activity.MsgSystemListActivity;

import app.base.util.UserSession;

import app.util.AppUtils;

public class MessageListActivity extends SingleFragmentActivity<MessageListFragment> {

    public static void launch(Context context) {
        if (UserSession.isLoggedIn()) {
            AppUtils.launchActivity(context, MessageListActivity.class);
        } else {
            AppUtils.launchActivity(context, MsgSystemListActivity.class);
        }
    }

    @Override
    protected MessageListFragment createFragment(Intent intent) {
        return new MessageListFragment();
    }
}
