/*
 * Covers two parts of the update flow. The dialog test shows UpdateVersionDialogFragment for a
 * filled-in version bean, checks the version line, taps cancel, and then expects the version to be
 * stored as ignored and the fragment removed. The download test serves a chunked body of unknown
 * length from MockWebServer through the app's shared OkHttp client. It records each percent
 * reported to the ProgressManager listener registered for that URL.
 */
package cn.cynevik.assistant.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.network.ApiClient;
import app.prefs.AppSettings;
import app.progress2.ProgressManager;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;

/** The in-app update dialog of another version shows the new version, and "later" ignores it in later checks; the download's progress ends at 100%. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionDialogFragmentTest {

    @Rule public final Screens screens = new Screens();
    @Rule public final MockWebServer server = new MockWebServer();

    @Test
    public void laterIgnoresTheVersion() {
        SyncCheckVersionResult.DataBean version = new SyncCheckVersionResult.DataBean();
        version.setLatest_version("9.1");
        version.setLatest_changelog("修复问题");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is looked up below under the "update_version" tag.
        UpdateVersionDialogFragment.show(activity.getSupportFragmentManager(), version);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((UpdateVersionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_version")).getDialog();
        assertEquals("最新版本v9.1", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());

        dialog.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Read through a new AppSettings, so the ignore flag must have been stored, not only held
        // by the dialog.
        assertTrue(new AppSettings(activity).isVersionIgnored("9.1"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("update_version") == null);
    }

    @Test
    public void downloadOfUnknownLengthEndsAtAHundredPercent() throws Exception {
        // A chunked body sends no Content-Length, so the total is unknown while reading; 3000
        // copies of "apk" make 9000 bytes, served in nine chunks of up to 1024 bytes.
        server.enqueue(new MockResponse().setChunkedBody("apk".repeat(3000), 1024));
        String url = server.url("/app.apk").toString();
        List<Integer> percents = new ArrayList<>();
        // Registered for this exact URL; the listener appends every percent it is given.
        ProgressManager.registerListener(url, (u, completed, percent, read, total) -> percents.add(percent));
        try (Response response = ApiClient.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Reading the whole body drives the progress reports to the end, and
            // try-with-resources closes the response.
            response.body().bytes();
        }
        // Drains main-looper callbacks so every progress report has reached the list.
        ShadowLooper.idleMainLooper();
        // Only the last value is checked: with no total known the earlier percents follow no fixed
        // fraction, but the final report must read 100.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        // The listener for the URL is gone once the download has completed.
        assertNull(ProgressManager.getListener(url));
    }
}
