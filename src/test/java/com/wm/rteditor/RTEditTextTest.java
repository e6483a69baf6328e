package com.wm.rteditor;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cynevik.android.R;
import fileprovider.BaseFileProvider;
import format.TextFormat;

/** The note editor shows a stored note delta and saves it back as the same delta. */
@RunWith(RobolectricTestRunner.class)
public class RTEditTextTest {

    @Test
    public void deltaRoundTrip() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RTEditText editor = new RTEditText(context);
        editor.register(null, new BaseFileProvider(context), true);
        String delta = "[{\"text\":\"标题\\n\",\"paragraph\":{\"header\":1}},{\"text\":\"粗体正文\\n\",\"character\":{\"bold\":[{\"s\":0,\"e\":2}]}}]";
        editor.setRichText(true, delta);
        assertEquals("标题\n粗体正文\n", editor.getFormattedText(TextFormat.PLAIN_TEXT));
        // Saved back with the same header and bold range; ops without a style get empty objects.
        assertEquals("[{\"text\":\"标题\\n\",\"paragraph\":{\"header\":1},\"character\":{}},"
                + "{\"text\":\"粗体正文\\n\",\"paragraph\":{},\"character\":{\"bold\":[{\"s\":0,\"e\":2}]}}]",
                editor.getFormattedText(TextFormat.DELTA));
    }
}
