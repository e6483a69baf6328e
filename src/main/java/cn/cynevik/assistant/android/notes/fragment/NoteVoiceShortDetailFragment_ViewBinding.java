/*
 * Binds NoteVoiceShortDetailFragment's views by id, wires four clicks to its handlers, and later
 * undoes all of it. The constructor looks up each view in source and fails if a required one is
 * missing, and it keeps the clickable views so that unbind can remove their listeners. unbind
 * clears the fragment's fields and then the base class's bindings, and it may run only once.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class NoteVoiceShortDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Cleared in unbind; a null target means the bindings are already gone.
     */
    private NoteVoiceShortDetailFragment target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View voiceView;
    private View doneView;
    private View editView;
    private View lockedOpenView;

    public NoteVoiceShortDetailFragment_ViewBinding(final NoteVoiceShortDetailFragment target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.tvSize = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
        target.tvTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.durationTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationTv'", TextView.class);
        target.progressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);

        View voiceView = butterknife.internal.Utils.findRequiredView(source, R.id.iv_voice, "field 'playBtn' and method 'onVoiceClick'");
        target.playBtn = butterknife.internal.Utils.castView(voiceView, R.id.iv_voice, "field 'playBtn'", ImageView.class);
        this.voiceView = voiceView;
        // DebouncingOnClickListener ignores clicks that follow one another too quickly, so a quick
        // double tap reaches onVoiceClick once.
        voiceView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVoiceClick();
            }
        });
        target.lockedLayout = butterknife.internal.Utils.findRequiredView(source, R.id.note_locked_layout, "field 'lockedLayout'");
        View doneView = butterknife.internal.Utils.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onDoneClick'");
        target.tvDone = doneView;
        this.doneView = doneView;
        doneView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClick();
            }
        });
        View editView = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onEditClick'");
        target.tvEdit = editView;
        this.editView = editView;
        editView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditClick();
            }
        });
        // This view has no field on the fragment; it serves only as the click target for
        // onClickLockedOpen.
        View lockedOpenView = butterknife.internal.Utils.findRequiredView(source, R.id.note_locked_open, "method 'onClickLockedOpen'");
        this.lockedOpenView = lockedOpenView;
        lockedOpenView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLockedOpen();
            }
        });
    }

    @Override
    public void unbind() {
        NoteVoiceShortDetailFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // After this, the fragment's callbacks see null views, which is why its timer and
            // player code checks progressBar and playBtn for null.
            target.tvSize = null;
            target.tvTime = null;
            target.durationTv = null;
            target.progressBar = null;
            target.playBtn = null;
            target.lockedLayout = null;
            target.tvDone = null;
            target.tvEdit = null;
            this.voiceView.setOnClickListener(null);
            this.voiceView = null;
            this.doneView.setOnClickListener(null);
            this.doneView = null;
            this.editView.setOnClickListener(null);
            this.editView = null;
            this.lockedOpenView.setOnClickListener(null);
            this.lockedOpenView = null;

            // The base class's bindings are released last.
            super.unbind();
        }
    }
}
