package cn.cynevik.assistant.android.notes.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The backup worker uploads the user's modified notebooks to the backup server and marks them backed up. */
@RunWith(RobolectricTestRunner.class)
public class NoteBackupWorkerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAppAtServer() throws Exception {
        server.start();
        AppSettings.getInstance().setServerAddress(server.url("/").toString());
        // Every device has an id, which the app sends with each request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void modifiedNotebookIsUploadedAndMarkedDone() throws Exception {
        WMApplication.getInstance().getPrefs().updateFromLogin(new Gson().fromJson("{\"data\":{\"user_id\":\"1001\"}}", LoginInfo.class));
        NoteCategory notebook = new NoteCategory();
        notebook.setUser_id(1001);
        notebook.setName("工作");
        notebook.setSid("nb-1");
        notebook.setIs_modified(true);
        WMApplication.getInstance().getDaoSession().getNoteCategoryDao().insert(notebook);
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));

        Context context = RuntimeEnvironment.getApplication();
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.singleton("note_backup"),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        ListenableWorker.Result result = new NoteBackupWorker(context, parameters).doWork();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(result.toString(), request);
        assertEquals("/api/v2/localData/backup", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("notebook", body.getString("name"));
        assertEquals(1001, body.getLong("user_id"));
        assertTrue(new JSONObject(body.getString("data")).toString().contains("工作"));
        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(new AppSettings(context).isNoteBackupDone());
    }
}
