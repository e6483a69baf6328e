package cn.cynevik.assistant.android.notes.fragment;

/**
 * Adds no members; all behaviour comes from NoteDetailFragmentV2.
 */
public class NoteVoiceDetailFragmentV2 extends NoteDetailFragmentV2 {
}
