package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.BindView;

import cn.cynevik.android.R;

/**
 * Adds only the voice bar's binding; all behaviour comes from NoteDetailFragmentV2.
 */
public class NoteVoiceDetailFragmentV2 extends NoteDetailFragmentV2 {
    @BindView(R.id.voice_bar)
    View voicePlayBar;
}
