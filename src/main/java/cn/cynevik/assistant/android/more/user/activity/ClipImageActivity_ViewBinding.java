/*
 * Binds the crop activity's ClipViewLayout and routes the required cancel and OK buttons to
 * onCancel and onOK through debounced click listeners. unbind nulls the field, detaches both
 * listeners and then calls the base unbind. A second call throws because target is already
 * cleared.
 */
package cn.cynevik.assistant.android.more.user.activity;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.crop.ClipViewLayout;
import cn.cynevik.calendar.android.base.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClipImageActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ClipImageActivity target;

    /**
     * view7 is the cancel button and view8 the OK button, kept only so unbind can detach their
     * listeners.
     */
    private View view7;
    private View view8;

    public ClipImageActivity_ViewBinding(final ClipImageActivity target, View source) {
        super(target, source);

        this.target = target;

        target.clipViewLayout = Utils.findRequiredViewAsType(source, R.id.clipViewLayout, "field 'clipViewLayout'", ClipViewLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOK'");
        view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onOK();
            }
        });
    }

    @Override
    public void unbind() {
        ClipImageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.clipViewLayout = null;

        // No null checks are needed here: both buttons were required when binding, so these
        // references stay set until this first unbind.
        view7.setOnClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8 = null;

        super.unbind();
    }
}
