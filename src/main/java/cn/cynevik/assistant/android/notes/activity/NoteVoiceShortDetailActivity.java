/*
 * Opens the short voice-note detail screen for a note id and builds its fragment from the id and
 * ext extras.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.fragment2.BaseFragmentWrapper;
import app.util.AppUtils;

import cn.cynevik.assistant.android.notes.fragment.NoteVoiceShortDetailFragment;

public class NoteVoiceShortDetailActivity extends BaseFragmentWrapper<NoteVoiceShortDetailFragment> {

    /**
     * A null id throws IllegalArgumentException here, whereas startShortDetail does nothing for
     * it.
     */
    public static Intent createIntent(Context context, Long id, String ext) {
        if (id == null) {
            throw new IllegalArgumentException("noteDetailId is null");
        }
        Intent intent = new Intent(context, NoteVoiceShortDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("ext", ext);
        return intent;
    }

    public static void startShortDetail(Context context, Long id, String ext) {
        if (id == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("ext", ext);
        AppUtils.launchActivity(context, NoteVoiceShortDetailActivity.class, bundle);
    }

    @Override
    protected NoteVoiceShortDetailFragment createFragment(Intent intent) {
        // Reads from getIntent() rather than the intent parameter; a missing id becomes 0.
        long id = getIntent().getLongExtra("id", 0);
        String ext = getIntent().getStringExtra("ext");
        return NoteVoiceShortDetailFragment.newInstance(id, ext);
    }
}
