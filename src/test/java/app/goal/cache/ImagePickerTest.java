/*
 * Checks that when a picked image's file no longer exists, the picker's callback still fires, and
 * with an empty path list. The test feeds onActivityResult a URI for a cache file that was never
 * created, then waits for the answer.
 */
package app.goal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.cynevik.assistant.android.main.Screens;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picked image that can no longer be read is reported as no pick, not left unanswered. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void unreadablePickIsReportedAsNoPaths() throws InterruptedException {
        List<List<String>> answers = new ArrayList<>();
        // The 7 here is the same request code handed to onActivityResult below; the lambda only
        // records the path list it is given.
        ImagePicker picker = new ImagePicker(RuntimeEnvironment.getApplication(), 7, 1, null, null,
                (paths, cancelled, maxCount, hasMore) -> answers.add(paths));
        // Nothing ever writes this file, so the URI below points at nothing readable.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        picker.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));

        // The answer may arrive later rather than during onActivityResult, so the test waits
        // through Screens.until; assertTrue fails if the wait gives up first.
        assertTrue(Screens.until(() -> !answers.isEmpty()));
        assertEquals(0, answers.get(0).size());
    }
}
