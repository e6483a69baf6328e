/*
 * Drives the Markdown key panel by clicking keys by view id and records what its two listeners
 * receive. Each key click is expected to hand the key's text to the key listener and, while the
 * pin box is unchecked, also to fire the close listener.
 */
package cn.cynevik.assistant.android.notes.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.CheckBox;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.android.R;

/** The Markdown key panel of the note editor inserts a key's text and closes unless pinned. */
@RunWith(RobolectricTestRunner.class)
public class MarkdownCharacterPanelTest {

    @Test
    public void keyInsertsItsTextAndClosesUnlessPinned() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MarkdownCharacterPanel panel = new MarkdownCharacterPanel(context, null);
        List<String> inserted = new ArrayList<>();
        // A one-element array lets the close lambda change the count, since a captured local must
        // be effectively final.
        int[] closed = {0};
        panel.setOnKeyClickListener(inserted::add);
        panel.setOnCloseClickListener(() -> closed[0]++);

        panel.findViewById(R.id.ib_key_23).performClick();
        panel.findViewById(R.id.ib_key_02).performClick();
        assertEquals(List.of("```", "### "), inserted);
        // Two key clicks with the pin unchecked give two closes, one per click.
        assertEquals(2, closed[0]);

        ((CheckBox) panel.findViewById(R.id.cb_pin)).setChecked(true);
        // With the pin checked, the key still inserts its text as the third entry, but the close
        // count stays at 2.
        panel.findViewById(R.id.ib_key_30).performClick();
        assertEquals("[", inserted.get(2));
        assertEquals(2, closed[0]);
    }
}
