/*
 * Builds the Markdown toolbar in code, supplies its item views by id and checks that tapping the
 * table item sends a JSON style string to the registered listener. onFinishInflate is called by
 * hand after the items are added, because no layout inflation happens here.
 */
package cn.cynevik.assistant.android.notes.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.android.R;

/** The Markdown toolbar sends a tapped button's style to the editor listening to it. */
@RunWith(RobolectricTestRunner.class)
public class MdToolbarLayoutTest {

    @Test
    public void tableButtonReachesTheEditor() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MdToolbarLayout toolbar = new MdToolbarLayout(context, null);
        // Plain views carry each toolbar item id, so the toolbar finds views with the ids it
        // expects when onFinishInflate runs next.
        for (int id : new int[] {R.id.rt_item_markdown, R.id.rt_item_image, R.id.rt_item_font, R.id.rt_item_table,
                R.id.rt_item_list, R.id.rt_item_more, R.id.rt_item_keyboard}) {
            View item = new View(context);
            item.setId(id);
            toolbar.addView(item);
        }
        toolbar.onFinishInflate();
        List<String> sent = new ArrayList<>();
        // Only onItemClick is recorded; the selection and focus callbacks are left empty because
        // this tap does not need them.
        toolbar.setOnMarkdownButtonClickListener(new MdToolbarLayout.OnMarkdownButtonClickListener() {
            public void onSelectionChanged(boolean toolBarShow) {
            }

            public void onItemClick(View view, String text) {
                sent.add(text);
            }

            public void onFocusChanged(boolean hasFocus) {
            }
        });

        toolbar.findViewById(R.id.rt_item_table).performClick();

        // The text sent is a JSON object whose style key names the tapped item, here table.
        assertEquals(List.of("{\"style\":\"table\"}"), sent);
    }
}
