/*
 * Wires the chat fragment's layout views into its fields, routes their events to it, and undoes
 * all of that in unbind. The constructor looks up each required id in source, and butterknife's
 * Utils fails at bind time if an id is absent or of the wrong type. Touches on the message list
 * and on the content layout both go to target.onTouch, whose return value decides whether the
 * touch is consumed. The two nav icons call onSecretChatClick and onMoreClick through
 * DebouncedClickListener. unbind must follow the constructor exactly once, because a second call
 * throws.
 */
package cn.cynevik.assistant.android.chat.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.widget.ConversationInputPanel;
import cn.cynevik.assistant.android.chat.ui.widget.InputAwareLayout;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

/**
 * 消息聊天 Fragment 视图绑定
 */
public class MessageChatFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Non-null from construction until unbind, which treats null here as a repeated call.
     */
    private MessageChatFragment target;

    /**
     * The four view fields keep the views that got listeners, so unbind can detach them after the
     * fragment fields are cleared.
     */
    private View viewMsgRecyclerView;

    private View viewNavSecretChat;

    private View viewNavMore;

    private View viewContentLayout;

    @SuppressLint("ClickableViewAccessibility")
    public MessageChatFragment_ViewBinding(final MessageChatFragment target, View source) {
        super(target, source);
        this.target = target;

        target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", InputAwareLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        View view;
        // The view is looked up once and serves both as the recyclerView field and as the touch
        // source.
        view = Utils.findRequiredView(source, R.id.msgRecyclerView, "field 'recyclerView' and method 'onTouch'");
        target.recyclerView = Utils.castView(view, R.id.msgRecyclerView, "field 'recyclerView'", RecyclerView.class);
        viewMsgRecyclerView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
        target.inputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanel'", ConversationInputPanel.class);
        target.multiMessageActionContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.multiMessageActionContainerLinearLayout, "field 'multiMessageActionContainerLinearLayout'", LinearLayout.class);
        target.tvSecretRedDot = Utils.findRequiredViewAsType(source, R.id.tv_secret_red_dot, "field 'tvSecretRedDot'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_nav_secret_chat, "field 'navSecretChat' and method 'onSecretChatClick'");
        target.navSecretChat = view;
        viewNavSecretChat = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onSecretChatClick();
            }
        });
        // Only a click handler is bound here; the more icon is not stored in any fragment field.
        view = Utils.findRequiredView(source, R.id.iv_nav_more, "method 'onMoreClick'");
        viewNavMore = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onMoreClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onTouch'");
        viewContentLayout = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
    }

    @Override
    public void unbind() {
        // Target is read into a local and the field is nulled first, so a second unbind hits the
        // exception instead of clearing twice.
        MessageChatFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rootLinearLayout = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.inputPanel = null;
        target.multiMessageActionContainerLinearLayout = null;
        target.tvSecretRedDot = null;
        target.navSecretChat = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so these
        // views no longer reach it.
        viewMsgRecyclerView.setOnTouchListener(null);
        viewMsgRecyclerView = null;
        viewNavSecretChat.setOnClickListener(null);
        viewNavSecretChat = null;
        viewNavMore.setOnClickListener(null);
        viewNavMore = null;
        viewContentLayout.setOnTouchListener(null);
        viewContentLayout = null;

        // The base binding is cleared last, after this subclass's own fields.
        super.unbind();
    }
}
