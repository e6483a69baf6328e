/*
 * Shows a new ContactSearchFragment. It uses the PlainSingleFragmentActivity base instead of the
 * SingleFragmentActivity base the other hosts in this package use.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import app.base.PlainSingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.assistant.android.discover.message.fragment.ContactSearchFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MsgContactSearchActivity extends PlainSingleFragmentActivity<ContactSearchFragment> {

    @Override
    protected ContactSearchFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return new ContactSearchFragment();
    }

}
