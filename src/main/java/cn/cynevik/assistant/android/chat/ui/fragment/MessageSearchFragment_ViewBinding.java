/*
 * Binds the search fragment's cancel text to onCancelClick through DebouncedClickListener and
 * removes that listener in unbind. The constructor fails if the layout has no tv_cancel view.
 * unbind nulls target first so that a second call throws, then detaches the click listener and
 * calls super.unbind last.
 */
package cn.cynevik.assistant.android.chat.ui.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

/**
 * 消息搜索 Fragment 视图绑定
 */
public final class MessageSearchFragment_ViewBinding extends BaseFragment_ViewBinding {

    private MessageSearchFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View viewCancel;

    public MessageSearchFragment_ViewBinding(final MessageSearchFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        MessageSearchFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;

        super.unbind();
    }
}
