/*
 * Runs the note backup worker once against an AccountTestServer rule and checks what it uploads
 * and what it records. The test stores a login for user 1001, inserts a notebook for that user
 * flagged as modified, then calls doWork synchronously. It then inspects the request body the
 * server captured, the worker's result and the backup-done setting in AppSettings.
 */
package cn.cynevik.assistant.android.notes.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

import api.callback.AccountTestServer;
import app.prefs.AppSettings;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.calendar.android.api.gson.LoginInfo;

/** The backup worker uploads the user's modified notebooks to the backup server and marks them backed up. */
@RunWith(RobolectricTestRunner.class)
public class NoteBackupWorkerTest {

    /**
     * The rule answers the backup path with a status of 1, and records the path and body of each
     * request for the checks below.
     */
    @Rule public final AccountTestServer server = new AccountTestServer().reply("/api/v2/localData/backup", "{\"status\":1}");

    @Test
    public void modifiedNotebookIsUploadedAndMarkedDone() throws Exception {
        // The parsed login sets the current user id to 1001, which matches the notebook's owner
        // below.
        WMApplication.getInstance().getPrefs().updateFromLogin(new Gson().fromJson("{\"data\":{\"user_id\":\"1001\"}}", LoginInfo.class));
        NoteCategory notebook = new NoteCategory();
        notebook.setUser_id(1001);
        notebook.setName("工作");
        notebook.setSid("nb-1");
        // The modified flag puts the notebook in the set the worker uploads.
        notebook.setIs_modified(true);
        WMApplication.getInstance().getDaoSession().getNoteCategoryDao().insert(notebook);

        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run as the task executor runs work on the calling thread; the trailing nulls
        // leave the other runtime collaborators unset.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.singleton("note_backup"),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // doWork is called directly and returns only after the upload, so the server state below
        // is already final.
        ListenableWorker.Result result = new NoteBackupWorker(context, parameters).doWork();

        // A recorded path proves the request was sent; the result's text is the failure message if
        // it was not.
        assertNotNull(result.toString(), server.path("/api/v2/localData/backup"));
        JSONObject body = new JSONObject(server.body("/api/v2/localData/backup"));
        assertEquals("notebook", body.getString("name"));
        assertEquals(1001, body.getLong("user_id"));
        // The data field is itself a JSON string, parsed again, and must contain the notebook's
        // name.
        assertTrue(new JSONObject(body.getString("data")).toString().contains("工作"));
        assertEquals(ListenableWorker.Result.success(), result);
        // A fresh AppSettings reads the stored flag, so this checks the persisted value, not an
        // in-memory one.
        assertTrue(new AppSettings(context).isNoteBackupDone());
    }
}
