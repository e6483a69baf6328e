/*
 * Tests the attachment uploader against a mock web server. In the upload test, one dispatcher
 * plays both the app server and the storage endpoint: the config path returns credentials that
 * point back at the same server, the storage-id path returns one key, and any other request gets
 * an ETag. Every request is logged as method, path and body. The download test serves one body and
 * waits on a latch for the listener before reading the saved file.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Attachments: an upload puts the file under the storage key the server hands out; a download saves the served file. */
@RunWith(RobolectricTestRunner.class)
public class SyncOssUploaderTest {

    @Before
    public void device() {
        // Gives each test the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @Test
    public void uploadPutsTheFileUnderAServerKey() throws Exception {
        List<String> seen = new ArrayList<>();
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            server.start();
            // Used as the storage endpoint in the config reply, so the upload's PUT also lands on
            // this server.
            String endpoint = "http://127.0.0.1:" + server.getPort();
            // The expiry is in seconds, one hour ahead; for example, 1700000000000 ms becomes
            // 1700000000 + 3600 = 1700003600.
            long expires = System.currentTimeMillis() / 1000 + 3600;
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // The body can only be read once, so it is read a single time and reused for
                    // the log entry.
                    String body = request.getBody().readUtf8();
                    seen.add(request.getMethod() + " " + request.getPath() + " " + body);
                    if (request.getPath().startsWith("/api/v1/oss/getConfig")) {
                        return new MockResponse().setBody("{\"status\":1,\"data\":{\"type\":1,\"bucket\":\"notes\",\"endpoint\":\"" + endpoint
                                + "\",\"access_key_id\":\"k\",\"access_key_secret\":\"s\",\"security_token\":\"t\",\"expired_time\":" + expires + "}}");
                    }
                    if (request.getPath().startsWith("/api/v1/oss/getStorageIds")) {
                        return new MockResponse().setBody("{\"status\":1,\"data\":[\"key-1\"]}");
                    }
                    // Any other request, including the storage PUT, gets an empty reply with a
                    // quoted ETag header.
                    return new MockResponse().setHeader("ETag", "\"e\"");
                }
            });
            // The server address is set from the application context before the uploader fetches
            // its config.
            new AppSettings(RuntimeEnvironment.getApplication()).setServerAddress(server.url("/").toString());
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.txt");
            Files.write(file.toPath(), "picture".getBytes(StandardCharsets.UTF_8));

            SyncOssUploader uploader = SyncOssUploader.getInstance();
            uploader.reset();
            // The config must be fetched before `upload`, which relies on the bucket, endpoint and
            // credentials it returned.
            assertTrue(uploader.syncConfig());
            UploadInfo info = uploader.upload(file);
            assertEquals("key-1", info.getStorageId());
            // The PUT path is the bucket followed by the server's key, and its body is the file's
            // bytes.
            assertTrue(seen.contains("PUT /notes/key-1 picture"));
        }
    }

    @Test
    public void downloadSavesTheFile() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("attachment bytes"));
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
            // Counted down on both success and error, so `await` never hangs. The outcome is
            // judged only by the file's contents.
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
