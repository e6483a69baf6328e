/*
 * Connects the voice fragment to its inflated layout. The constructor looks up required views,
 * assigns the text and progress fields on the target, and wires five views to the fragment's click
 * handlers. unbind undoes all of it and refuses a second call.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.CircleProgressView;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

/**
 * Extends the base fragment binding, whose constructor and unbind run alongside these steps.
 */
public class NoteVoiceShortFragment_ViewBinding extends BaseFragment_ViewBinding  {
    /**
     * Cleared in unbind; null afterwards marks the bindings as released.
     */
    private NoteVoiceShortFragment target;

    public NoteVoiceShortFragment_ViewBinding(NoteVoiceShortFragment target, View source) {
        super(target, source);
        this.target = target;

        // Butter Knife throws if the view is missing or of another type; the quoted name appears
        // in that error.
        target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
        target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'circleProgressView'", CircleProgressView.class);
        doneView = Utils.findRequiredView(source, R.id.tv_done, "method 'onDoneClick'");
        // A debouncing listener drops rapid repeat clicks, so one tap on done runs a single save.
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick();
            }
        });
        nextView = Utils.findRequiredView(source, R.id.tv_next, "method 'onNextClick'");
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClick();
            }
        });
        cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        redoView = Utils.findRequiredView(source, R.id.tv_redo, "method 'onResetClick'");
        redoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetClick();
            }
        });
        // Binding the root makes it clickable, which is why empty-area taps stop at the overlay.
        rootView = Utils.findRequiredView(source, R.id.root_layout, "method 'onRootClick'");
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRootClick();
            }
        });
    }

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View doneView;
    private View nextView;
    private View cancelView;
    private View redoView;
    private View rootView;

    @Override
    public void unbind() {
        NoteVoiceShortFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before its fields are cleared, so repeated calls hit the check
        // above.
        this.target = null;

        // Nulling these makes the fragment's null checks skip view updates after unbinding.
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
        rootView.setOnClickListener(null);
        rootView = null;

        // The base binding is released last, after this class's own views.
        super.unbind();
    }
}
