/*
 * Inflates the note detail layout into a themed frame, adds a view with the voice bar id, binds a
 * new voice detail fragment's ButterKnife fields against that frame, and checks that the voice bar
 * field gets the view and is cleared when the binding is released.
 */
package cn.cynevik.assistant.android.notes.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.cynevik.android.R;

/** The voice detail screen binds its voice bar along with the detail views and lets go of it again. */
@RunWith(RobolectricTestRunner.class)
public class NoteVoiceDetailFragmentV2Test {

    @Test
    public void voiceBarIsBoundAndReleased() {
        // The app theme is applied so that the layout's theme attributes resolve when it is
        // inflated.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout root = new FrameLayout(context);
        LayoutInflater.from(context).inflate(R.layout.fragment_note_detail_with_edit, root, true);
        View voiceBar = new View(context);
        // The view is found by this id, so binding gives the field exactly this view.
        voiceBar.setId(R.id.voice_bar);
        root.addView(voiceBar);
        NoteVoiceDetailFragmentV2 fragment = new NoteVoiceDetailFragmentV2();

        // Binding runs against the frame alone, and the fragment is never attached or shown.
        Unbinder binding = ButterKnife.bind(fragment, root);
        assertSame(voiceBar, fragment.voicePlayBar);
        binding.unbind();

        // unbind sets the bound fields back to null.
        assertNull(fragment.voicePlayBar);
    }
}
