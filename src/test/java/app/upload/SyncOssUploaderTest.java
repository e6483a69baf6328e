package app.upload;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** An attachment download saves the served file where the syncer asked for it. */
@RunWith(RobolectricTestRunner.class)
public class SyncOssUploaderTest {

    @Test
    public void downloadSavesTheFile() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("attachment bytes"));
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
            CountDownLatch done = new CountDownLatch(1);
            SyncOssUploader.getInstance().download(server.url("/files/a.txt").toString(), target, new DownloadListener() {
                @Override public void onSuccess(String url, File file) { done.countDown(); }
                @Override public void onError(Throwable e) { done.countDown(); }
                @Override public void onProgress(String url, int code) { }
            });
            done.await(5, TimeUnit.SECONDS);
            assertEquals("attachment bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        }
    }
}
