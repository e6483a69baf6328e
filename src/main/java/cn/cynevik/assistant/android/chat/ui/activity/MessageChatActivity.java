/*
 * Hosts the chat fragment for one channel. Companion.start packs the ChannelInfo under "model" and
 * launches this activity with an added intent flag; createFragment copies that same parcel into
 * the fragment's arguments. onCreate colours the status bar from the theme's chatTopBarColor
 * attribute, and setupWindow is overridden to do nothing.
 */
package cn.cynevik.assistant.android.chat.ui.activity;

import app.base.SingleFragmentActivity;
import app.note.model.ChannelInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.fragment.MessageChatFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

public final class MessageChatActivity extends SingleFragmentActivity<MessageChatFragment> {

    private final int getChatTopBarColor(Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, a reference attribute is followed to its final value, and the raw
        // data of that value is then used as the status bar colour.
        theme.resolveAttribute(R.attr.chatTopBarColor, typedValue, true);
        return typedValue.data;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Resources.Theme t = getTheme();
        Intrinsics.checkNotNullExpressionValue(t, "getTheme(...)");
        AppUtils.setStatusBarColor(this, getChatTopBarColor(t));
    }

    public static final Companion companion = new Companion(null);
    public static final Companion Companion = companion;

    @Override
    protected MessageChatFragment createFragment(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        MessageChatFragment messageChatFragment = new MessageChatFragment();
        Bundle bundle = new Bundle();
        // The parcel is passed through unchanged under the same "model" key that Companion.start
        // used.
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        messageChatFragment.setArguments(bundle);
        return messageChatFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void setupWindow() {
    }

    public static final class Companion {

        public final void start(Activity activity, ChannelInfo model) {
            Intrinsics.checkNotNullParameter(model, "model");
            // A null model already failed the Kotlin null check above, while a null activity makes
            // start return silently without launching.
            if (activity == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", model);
            Intent intent = new Intent(activity, MessageChatActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(67108864);
            activity.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
