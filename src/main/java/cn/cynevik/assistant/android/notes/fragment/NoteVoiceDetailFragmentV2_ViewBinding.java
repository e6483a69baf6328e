/*
 * Binds the voice bar of a NoteVoiceDetailFragmentV2 on top of its parent's bindings. The view is
 * required, so binding throws if the layout lacks it, and unbind throws on a second call.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class NoteVoiceDetailFragmentV2_ViewBinding extends NoteDetailFragmentV2_ViewBinding {
    private NoteVoiceDetailFragmentV2 target;

    public NoteVoiceDetailFragmentV2_ViewBinding(NoteVoiceDetailFragmentV2 fragment, final View view) {
        super(fragment, view);
        this.target = fragment;
        fragment.voicePlayBar = Utils.findRequiredView(view, R.id.voice_bar, "field 'voicePlayBar'");
    }

    @Override
    public void unbind() {
        NoteVoiceDetailFragmentV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.voicePlayBar = null;
        super.unbind();
    }
}
