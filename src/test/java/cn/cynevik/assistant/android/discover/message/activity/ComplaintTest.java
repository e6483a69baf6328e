/*
 * Runs a complaint against a contact end to end against a MockWebServer. The chat screen first
 * loads the storage config, then the complaint screen picks a photo, fills the form and submits.
 * The dispatcher records each request as method and path, and the test polls that record instead
 * of waiting on callbacks. It passes when the screenshot was uploaded with PUT and the report was
 * posted.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.message.MessageItem;
import app.model2.ContactEntity;
import app.note.model.ChannelInfo;
import app.prefs.AppSettings;
import app.upload.MsgOssUploader;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageChatActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A complaint uploads its screenshot to the message storage and reports the contact with it. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Test
    public void complaintUploadsTheScreenshotAndReports() throws Exception {
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The server's threads write to this list while the test thread reads it, so a
        // copy-on-write list is used.
        List<String> seen = new CopyOnWriteArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            server.start();
            // Points the storage endpoint at the mock server, so uploads land there too.
            // expired_time is one hour past now in seconds; for example, now 1000000 gives
            // 1003600.
            String config = "{\"status\":1,\"data\":{\"type\":1,\"bucket\":\"im-files\",\"endpoint\":\"http://127.0.0.1:" + server.getPort()
                    + "\",\"access_key_id\":\"k\",\"access_key_secret\":\"s\",\"security_token\":\"t\",\"expired_time\":"
                    + (System.currentTimeMillis() / 1000 + 3600) + "}}";
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    seen.add(request.getMethod() + " " + request.getPath());
                    switch (request.getPath()) {
                        case "/api/v1/storage.getStorageConfig": return new MockResponse().setBody(config);
                        case "/api/v1/storage.getStorageIds": return new MockResponse().setBody("{\"status\":1,\"data\":[\"shot-1\"]}");
                        // Any other path, including the upload PUT and the report POST, gets
                        // status 1 and an ETag header.
                        default: return new MockResponse().setBody("{\"status\":1}").setHeader("ETag", "\"e\"");
                    }
                }
            });
            new AppSettings(app).setServerAddress(server.url("/").toString());
            MsgOssUploader.getInstance().reset();
            // The chat loads the message storage settings the complaint's upload uses.
            MessageItem dialog = new MessageItem();
            dialog.setTypeCode("channel-9");
            Robolectric.buildActivity(MessageChatActivity.class, new Intent().putExtra("model", new ChannelInfo(dialog))).setup();
            // Polls up to 250 times at 20 ms each, about 5 s in all. It idles the main looper each
            // round so that answers posted to it get handled.
            for (int i = 0; i < 250 && !seen.contains("GET /api/v1/storage.getStorageConfig"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Seeing the request only means it arrived. The extra wait and idle let its answer be
            // handled before the upload needs the config.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();

            ContactEntity bob = new ContactEntity();
            bob.setKey("u9");
            bob.setNickname("wm9");
            MsgContactDetailMoreComplaintsActivity complaint = Robolectric.buildActivity(MsgContactDetailMoreComplaintsActivity.class,
                    new Intent().putExtra("model", bob)).setup().get();
            complaint.findViewById(R.id.pick_photo).performClick();
            // The file only has to exist and be readable; its three bytes are not an image.
            File shot = new File(app.getCacheDir(), "shot.png");
            Files.write(shot.toPath(), "png".getBytes(StandardCharsets.UTF_8));
            Intent picker = shadowOf(complaint).getNextStartedActivityForResult().intent;
            // Feeds the picker's result back as if a file had been chosen. The file is written
            // before this, so it exists when it is read.
            shadowOf(complaint).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
            complaint.findViewById(R.id.ll_check_1).performClick();
            ((EditText) complaint.findViewById(R.id.et_content)).setText("Sends spam");
            ((EditText) complaint.findViewById(R.id.et_phone)).setText("5550100");
            complaint.findViewById(R.id.tv_ok).performClick();
            for (int i = 0; i < 250 && !seen.contains("POST /api/v1/report"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // The path joins the bucket from the config, a report folder and the id from
            // getStorageIds, giving /im-files/report/shot-1.
            assertTrue(seen.contains("PUT /im-files/report/shot-1"));
            assertTrue(seen.contains("POST /api/v1/report"));
        }
    }
}
