package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class NoteVoiceDetailFragmentV2_ViewBinding extends NoteDetailFragmentV2_ViewBinding {

    public NoteVoiceDetailFragmentV2_ViewBinding(NoteVoiceDetailFragmentV2 fragment, final View view) {
        super(fragment, view);
        // Utils.findRequiredView fails when the layout has no voice_bar view.
        Utils.findRequiredView(view, R.id.voice_bar, "field 'voicePlayBar'");
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
