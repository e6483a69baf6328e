/*
 * Connects a NoteVoiceDetailFragment to its progress bar, time labels and play button, and routes
 * debounced taps on the button to onVoiceClick. Every view is required, so binding fails at once
 * if one is missing or of the wrong type. unbind clears the fields and the click listener, then
 * the parent's bindings, and throws if called twice.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class NoteVoiceDetailFragment_ViewBinding extends NoteDetailFragment_ViewBinding {
    private NoteVoiceDetailFragment target;
    private View voiceView;

    public NoteVoiceDetailFragment_ViewBinding(final NoteVoiceDetailFragment target, View source) {
        super(target, source);
        this.target = target;
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.currentTv = Utils.findRequiredViewAsType(source, R.id.current, "field 'currentTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationTv'", TextView.class);
        View action;
        // The same view fills the playBtn field and receives the click listener.
        action = Utils.findRequiredView(source, R.id.iv_voice, "field 'playBtn' and method 'onVoiceClick'");
        target.playBtn = Utils.castView(action, R.id.iv_voice, "field 'playBtn'", ImageView.class);
        this.voiceView = action;
        action.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVoiceClick();
            }
        });
    }

    @Override
    public void unbind() {
        NoteVoiceDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.progressBar = null;
        target.currentTv = null;
        target.durationTv = null;
        target.playBtn = null;
        // No null check is needed: the constructor always sets voiceView or throws.
        this.voiceView.setOnClickListener(null);
        this.voiceView = null;
        super.unbind();
    }
}
