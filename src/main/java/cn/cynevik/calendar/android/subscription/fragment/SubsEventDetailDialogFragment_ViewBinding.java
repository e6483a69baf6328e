/*
 * ButterKnife binding for SubsEventDetailDialogFragment: the constructor looks up each view by id
 * in source, assigns it to the fragment's fields, and wires both close views to onClose. The
 * Utils.findRequired calls fail if an id is missing or a view has the wrong type. unbind reverses
 * this exactly once, setting the fields and click listeners to null, and a second call throws
 * IllegalStateException.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import butterknife.Unbinder;

import com.kyleduo.switchbutton.SwitchButton;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SubsEventDetailDialogFragment_ViewBinding implements Unbinder {
    private SubsEventDetailDialogFragment target;

    /**
     * Kept only so unbind can detach the click listeners.
     */
    private View closeView;
    private View closeRectView;

    public SubsEventDetailDialogFragment_ViewBinding(final SubsEventDetailDialogFragment target,
            View source) {
        this.target = target;

        View view;
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon,
                "field 'iconIv'", ImageView.class);
        target.eventTv = Utils.findRequiredViewAsType(source, cn.cynevik.android.R.id.event,
                "field 'eventTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTv'",
                TextView.class);
        target.cateTv = Utils.findRequiredViewAsType(source, cn.cynevik.android.R.id.cate,
                "field 'cateTv'", TextView.class);
        target.remarkTv = Utils.findRequiredViewAsType(source, cn.cynevik.android.R.id.remark,
                "field 'remarkTv'", TextView.class);
        // titleBg is bound as a plain View, so no type check is made.
        target.titleBg = Utils.findRequiredView(source, cn.cynevik.android.R.id.title_bg,
                "field 'titleBg'");
        target.remindSwitch = Utils.findRequiredViewAsType(source,
                cn.cynevik.android.R.id.remind_switch, "field " +
                "'remindSwitch'", SwitchButton.class);
        target.tv_delay = Utils.findRequiredViewAsType(source, cn.cynevik.android.R.id.tv_delay,
                "field 'tv_delay'", TextView.class);
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.close, "method 'onClose'");
        closeView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap calls
        // onClose only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.close_rect,
                "method 'onClose'");
        closeRectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClose();
            }
        });
    }

    @Override
    public void unbind() {
        SubsEventDetailDialogFragment target = this.target;
        // A null target marks the binding as already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconIv = null;
        target.eventTv = null;
        target.timeTv = null;
        target.cateTv = null;
        target.remarkTv = null;
        target.titleBg = null;
        target.remindSwitch = null;
        target.tv_delay = null;

        // Removing the listeners stops the close views from holding the anonymous listeners that
        // reference the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
        closeRectView.setOnClickListener(null);
        closeRectView = null;
    }
}
