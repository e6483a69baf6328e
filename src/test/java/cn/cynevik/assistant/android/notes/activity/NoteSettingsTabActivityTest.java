/*
 * Opens the tab indent settings screen, checks that its preview loads with the stored indent, taps
 * the add key, and checks the script sent to the preview and the indent stored after the screen
 * pauses.
 */
package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/** The tab indent setting: its preview page follows the + key, and the new indent is kept. */
@RunWith(RobolectricTestRunner.class)
public class NoteSettingsTabActivityTest {

    @Test
    public void addedIndentGoesToThePreviewAndIsKept() {
        ActivityController<NoteSettingsTabActivity> controller = Robolectric.buildActivity(NoteSettingsTabActivity.class).setup();
        NoteSettingsTabActivity activity = controller.get();
        WebView web = (WebView) ((WebViewProxy) activity.findViewById(R.id.web_view)).getChildAt(0);
        // The preview starts from the stored indent of 4, passed as tab_space on the preview
        // route.
        assertEquals("file:///android_asset/md/index.html#/note/preview?theme=light&tab_space=4", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.iv_tab_add).performClick();
        // One tap on the add key raises the indent by one, from 4 to 5, and sends the new value to
        // the preview at once.
        assertEquals("javascript:note_editor_change_tab_space('{\"tab_space\":5}')", shadowOf(web).getLastEvaluatedJavascript());
        // The preference is checked after pause, so by then the new indent must have been stored.
        controller.pause();
        assertEquals(5, AppPreferences.INSTANCE.getNoteTabSpace());
    }
}
