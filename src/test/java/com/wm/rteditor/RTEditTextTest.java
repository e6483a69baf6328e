/*
 * Builds the rich-text editor in a themed context under Robolectric and checks what
 * getFormattedText returns, as plain text and as a delta, after loading a delta, after a tap, and
 * after a link removal and undo. Deltas are JSON arrays of ops, each with text and optional
 * paragraph and character styles; character ranges carry s and e offsets. The undo test registers
 * the editor through RichTextManager, which runs removeLink and undo, and destroys the manager
 * only after the delta is read.
 */
package com.wm.rteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cynevik.android.R;
import fileprovider.BaseFileProvider;
import richtext.AppContextHolder;
import format.TextFormat;

/** The note editor shows a stored note delta and saves it back as the same delta; a tapped to-do box is saved checked; undo takes back a removed link. */
@RunWith(RobolectricTestRunner.class)
public class RTEditTextTest {

    @Test
    public void deltaRoundTrip() {
        // The AppTheme wrapper supplies the theme attributes the view reads, which the bare
        // application context does not carry.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RTEditText editor = new RTEditText(context);
        editor.register(null, new BaseFileProvider(context), true);
        String delta = "[{\"text\":\"标题\\n\",\"paragraph\":{\"header\":1}},{\"text\":\"粗体正文\\n\",\"character\":{\"bold\":[{\"s\":0,\"e\":2}]}}]";
        editor.setRichText(true, delta);
        // Plain text drops the header and bold but keeps each op's trailing newline, so the two
        // ops join to "标题\n粗体正文\n".
        assertEquals("标题\n粗体正文\n", editor.getFormattedText(TextFormat.PLAIN_TEXT));
        // Saved back with the same header and bold range; ops without a style get empty objects.
        assertEquals("[{\"text\":\"标题\\n\",\"paragraph\":{\"header\":1},\"character\":{}},"
                + "{\"text\":\"粗体正文\\n\",\"paragraph\":{},\"character\":{\"bold\":[{\"s\":0,\"e\":2}]}}]",
                editor.getFormattedText(TextFormat.DELTA));
    }

    /** Taking the link off the selection is one step that undo takes back. */
    @Test
    public void undoPutsARemovedLinkBack() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RTEditText editor = new RTEditText(context);
        RichTextManager manager = new RichTextManager(new AppContextHolder(context, null, new BaseFileProvider(context)), null);
        manager.registerEditor(editor, true);
        editor.setRichText(true, "[{\"text\":\"官网\\n\",\"character\":{\"link\":[{\"s\":0,\"e\":2,\"url\":\"https://a.example\"}]}}]");
        editor.setSelection(0, 2);
        manager.removeLink();
        manager.undo();
        // Read before destroy(false), which tears down the manager the editor is registered with.
        String saved = editor.getFormattedText(TextFormat.DELTA);
        manager.destroy(false);
        // The saved delta is the failure message, so a failure shows what undo left.
        assertTrue(saved, saved.contains("a.example"));
    }

    @Test
    public void tappedCheckBoxIsSavedChecked() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RTEditText editor = new RTEditText(context);
        editor.register(null, new BaseFileProvider(context), true);
        editor.setRichText(true, "[{\"text\":\"买牛奶\\n\",\"paragraph\":{\"list\":\"unchecked\"}}]");
        // Exact 1080 width with unspecified height lets the editor size itself to its text;
        // without measure and layout getLayout would have no lines to read.
        editor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        editor.layout(0, 0, 1080, editor.getMeasuredHeight());

        // y sits 2 px above the first line's baseline, moved into view coordinates by the top
        // padding; x is 2 px into the text area, so the tap lands at the start of the first line.
        float y = editor.getLayout().getLineBaseline(0) + editor.getTotalPaddingTop() - 2;
        float x = editor.getTotalPaddingLeft() + 2;
        // A down and an up at the same point, 10 ms apart, make a tap.
        editor.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue(editor.getFormattedText(TextFormat.DELTA), editor.getFormattedText(TextFormat.DELTA).contains("\"list\":\"checked\""));
    }
}
