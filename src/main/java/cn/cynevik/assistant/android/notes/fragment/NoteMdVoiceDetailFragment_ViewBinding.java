/*
 * Binds the voice bar views and play button of NoteMdVoiceDetailFragment after the markdown page
 * binding has handled the shared toolbar buttons, and releases them in unbind. Unlike the parent's
 * optional lookups, every view here is required, so a layout lacking any of them fails at binding
 * time instead of leaving a null field.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class NoteMdVoiceDetailFragment_ViewBinding extends NoteMarkdownPageFragment_ViewBinding {
    private NoteMdVoiceDetailFragment target;
    /**
     * Held only so unbind can remove the play button's click listener.
     */
    private View playView;

    public NoteMdVoiceDetailFragment_ViewBinding(NoteMdVoiceDetailFragment target, View source) {
        super(target, source);
        this.target = target;
        target.voicePlayBar = Utils.findRequiredView(source, R.id.voice_bar, "field 'voicePlayBar'");
        target.voiceProgressBar = Utils.findRequiredViewAsType(source, R.id.voice_progress, "field 'voiceProgressBar'",
                ProgressBar.class);
        target.currentTv = Utils.findRequiredViewAsType(source, R.id.current, "field 'currentTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationTv'", TextView.class);
        // The play button is both a field and the onVoiceClick trigger, so it is found once, cast
        // for the field and kept for the listener.
        View view = Utils.findRequiredView(source, R.id.iv_voice, "field 'playBtn' and method 'onVoiceClick'");
        target.playBtn = Utils.castView(view, R.id.iv_voice, "field 'playBtn'", ImageView.class);
        this.playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVoiceClick();
            }
        });
    }

    @Override
    public void unbind() {
        NoteMdVoiceDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Fields are nulled before the parent's unbind, which in turn throws if its own
            // bindings were already cleared.
            this.target = null;
            target.voicePlayBar = null;
            target.voiceProgressBar = null;
            target.currentTv = null;
            target.durationTv = null;
            target.playBtn = null;
            this.playView.setOnClickListener(null);
            this.playView = null;
            super.unbind();
        }
    }
}
