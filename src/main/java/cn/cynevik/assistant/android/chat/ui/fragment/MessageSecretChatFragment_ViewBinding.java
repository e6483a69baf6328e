/*
 * Binds the secret chat fragment's views, routes touches on the message list and the content
 * layout to its onTouch, and clears both in unbind. Each lookup fails at bind time if the id is
 * missing or the view has another type; inputPanel must be a ConversationInputPanelSecret. Unlike
 * the plain chat binding, no click handlers are set here. unbind runs once: target is nulled first
 * so a second call throws, then the fragment fields are cleared, the touch listeners removed, and
 * super.unbind runs last.
 */
package cn.cynevik.assistant.android.chat.ui.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.widget.ConversationInputPanelSecret;
import cn.cynevik.assistant.android.chat.ui.widget.InputAwareLayout;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class MessageSecretChatFragment_ViewBinding extends BaseFragment_ViewBinding {
    private MessageSecretChatFragment target;

    /**
     * Both view fields keep the touch-bound views so that unbind can remove their listeners.
     */
    private View viewMsgRecyclerView;

    private View viewContentLayout;

    @SuppressLint("ClickableViewAccessibility")
    public MessageSecretChatFragment_ViewBinding(final MessageSecretChatFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", InputAwareLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // One lookup serves as both the recyclerView field and the touch source.
        view = Utils.findRequiredView(source, R.id.msgRecyclerView, "field 'recyclerView' and method 'onTouch'");
        target.recyclerView = Utils.castView(view, R.id.msgRecyclerView, "field 'recyclerView'", RecyclerView.class);
        this.viewMsgRecyclerView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The fragment's return value decides whether the touch is consumed, and its
                // onTouch returns false.
                return target.onTouch(v, event);
            }
        });
        target.inputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanel'", ConversationInputPanelSecret.class);
        target.multiMessageActionContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.multiMessageActionContainerLinearLayout, "field 'multiMessageActionContainerLinearLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onTouch'");
        this.viewContentLayout = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
    }

    @Override
    public void unbind() {
        MessageSecretChatFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rootLinearLayout = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.inputPanel = null;
        target.multiMessageActionContainerLinearLayout = null;

        // Listeners are removed after the fragment fields are cleared, through the views saved in
        // this binding.
        this.viewMsgRecyclerView.setOnTouchListener(null);
        this.viewMsgRecyclerView = null;
        this.viewContentLayout.setOnTouchListener(null);
        this.viewContentLayout = null;

        super.unbind();
    }
}
