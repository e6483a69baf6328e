package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import api.callback.AccountTestServer;
import app.prefs.AppSettings;
import okhttp3.HttpUrl;

/** An avatar upload fetches a storage token, then puts the file at the bucket and key the token names. */
@RunWith(RobolectricTestRunner.class)
public class StsFileUploaderTest {

    @Rule public final AccountTestServer server = new AccountTestServer();

    @Test
    public void fileIsPutWhereTheTokenSays() throws Exception {
        String endpoint = "http://127.0.0.1:" + HttpUrl.get(AppSettings.getInstance().getServerAddress()).port();
        server.reply("oss/sts", "{\"status\":1,\"accessKeyId\":\"k\",\"secretKeyId\":\"s\",\"securityToken\":\"t\",\"endpoint\":\""
                + endpoint + "\",\"bucketName\":\"avatars\",\"objectKey\":\"u1\",\"callbackUrl\":\"" + endpoint + "/done\",\"callbackBody\":\"k=u1\"}");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Files.write(file.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        String[] url = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        new StsFileUploader(file, new UploadListener() {
            @Override public void onSuccess(String u, UploadInfo info) { url[0] = u; done.countDown(); }
            @Override public void onError(Throwable e) { done.countDown(); }
            @Override public void onProgress(long current, long total) { }
        }).start();
        ShadowLooper.idleMainLooper();
        done.await(10, TimeUnit.SECONDS);
        assertEquals("picture", server.body("/avatars/u1"));
        assertTrue(url[0].startsWith("https://avatar.example/u1_M.jpg?t="));
    }
}
