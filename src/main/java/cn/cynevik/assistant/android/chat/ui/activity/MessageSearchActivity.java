/*
 * Hosts the message search fragment and copies the "model" parcelable from the launching intent
 * into the fragment's arguments unchanged; if the extra is missing, null is stored under that key.
 */
package cn.cynevik.assistant.android.chat.ui.activity;

import app.base.PlainSingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.chat.ui.fragment.MessageSearchFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MessageSearchActivity extends PlainSingleFragmentActivity<MessageSearchFragment> {

    @Override
    protected MessageSearchFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        MessageSearchFragment messageSearchFragment = new MessageSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        messageSearchFragment.setArguments(bundle);
        return messageSearchFragment;
    }

}
