/*
 * Hosts the secret chat fragment and passes the "model" parcelable from the intent into its
 * arguments. The window is marked secure before the base onCreate runs, and setupWindow is
 * overridden to do nothing. The companion offers no launch helper, only its constructors.
 */
package cn.cynevik.assistant.android.chat.ui.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import cn.cynevik.assistant.android.chat.ui.fragment.MessageSecretChatFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageSecretChatActivity extends SingleFragmentActivity<MessageSecretChatFragment> {

    public static final Companion companion = new Companion(null);

    @Override
    protected void onCreate(Bundle bundle) {
        // FLAG_SECURE: block screenshots of the secret chat
        Window window = this.getWindow();
        // Adding the flag before super.onCreate sets it before any content is shown; a null window
        // just skips it.
        if (window != null) {
            window.addFlags(8192);
        }
        super.onCreate(bundle);
    }

    @Override
    protected MessageSecretChatFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        MessageSecretChatFragment messageSecretChatFragment = new MessageSecretChatFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        messageSecretChatFragment.setArguments(bundle);
        return messageSecretChatFragment;
    }

    @Override
    protected void setupWindow() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
