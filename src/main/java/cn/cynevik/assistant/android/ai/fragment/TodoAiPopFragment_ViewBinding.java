/*
 * Connects the popup's layout to the fragment: the constructor looks up the text and progress
 * views and attaches click listeners that forward done, next, cancel, redo and root taps to the
 * fragment's handlers. Each clickable view is kept in a field so unbind can detach its listener,
 * and unbind also nulls the fragment's view fields, which the fragment's timer checks before
 * touching the progress view. unbind works once; a second call throws.
 */
package cn.cynevik.assistant.android.ai.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.CircleProgressView;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class TodoAiPopFragment_ViewBinding extends BaseFragment_ViewBinding {
    private TodoAiPopFragment target;

    private View cancelView;

    private View nextView;

    private View redoView;

    private View doneView;

    private View rootLayoutView;

    public TodoAiPopFragment_ViewBinding(final TodoAiPopFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The required-view lookups throw when the id is missing from the layout, naming the field
        // or method in the message.
        target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
        target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'circleProgressView'", CircleProgressView.class);
        view = Utils.findRequiredView(source, R.id.tv_done, "method 'onDoneClick'");
        doneView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDoneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next, "method 'onNextClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_redo, "method 'onResetClick'");
        redoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.root_layout, "method 'onRootClick'");
        rootLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRootClick();
            }
        });
    }

    @Override
    public void unbind() {
        TodoAiPopFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest is what makes a repeated unbind hit the exception above.
        this.target = null;

        target.tvVoice = null;
        target.circleProgressView = null;

        doneView.setOnClickListener(null);
        doneView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        redoView.setOnClickListener(null);
        redoView = null;
        rootLayoutView.setOnClickListener(null);
        rootLayoutView = null;

        super.unbind();
    }
}
