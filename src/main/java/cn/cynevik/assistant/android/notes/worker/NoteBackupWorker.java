/*
 * Copies the current user's locally modified notebooks, notes, deltas and attachments to a remote
 * backup endpoint, one HTTP POST per row, and sets a persistent flag once nothing is left.
 * schedule enqueues a single network-bound job. doWork checks for pending rows, then runs four
 * passes, each querying modified rows not yet backed up, uploading them, flagging successes and
 * writing the list back in one transaction. Attachment rows lacking a storage id have their file
 * uploaded first, and that pass then re-runs itself. If rows are still pending when doWork ends,
 * WorkManager retries the job.
 */
package cn.cynevik.assistant.android.notes.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.base.util.UserSession;
import app.network.ApiClient;
import app.prefs.AppSettings;
import app.sync2.AttachmentSyncTask;
import app.sync2.NoteSyncTask;
import app.sync2.NotebookSync;
import app.upload.SyncOssUploader;
import app.upload.UploadInfo;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.assistant.android.notes.entity.NoteDeltaEntity;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.calendar.android.dao.NoteAttachmentEntityDao;
import cn.cynevik.calendar.android.dao.NoteCategoryDao;
import cn.cynevik.calendar.android.dao.NoteDeltaEntityDao;
import cn.cynevik.calendar.android.dao.NoteDetailDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class NoteBackupWorker extends Worker {

    /**
     * Holds the scheduling entry point that enqueue calls.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Counts recursive attachment passes for this worker object to cap them; starts at 0.
     */
    private int retryCount;

    public static final class Companion {
        private Companion() {
        }

        public final void schedule(Context context) {
            AppSettings appSettings = new AppSettings(context);
            // Once a run has marked the backup done, nothing is enqueued again.
            if (appSettings.isNoteBackupDone()) {
                return;
            }
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            // The job runs only while a network connection is present. With linear backoff each
            // retry waits 60 s times the attempt count, so 60 s, then 120 s, then 180 s.
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NoteBackupWorker.class).addTag("note_backup").setConstraints(constraints).setBackoffCriteria(BackoffPolicy.LINEAR, 60L, TimeUnit.SECONDS).build();
            WorkManager workManager = WorkManager.getInstance(context);
            // KEEP leaves an already queued or running job named note_backup in place and drops
            // this request, so repeated calls never stack jobs.
            workManager.enqueueUniqueWork("note_backup", ExistingWorkPolicy.KEEP, request);
        }

        public Companion(DefaultConstructorMarker marker) {
            // The marker argument is ignored; this delegates to the private constructor.
            this();
        }
    }

    public NoteBackupWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Wraps one serialized row in an envelope tagged with the record type and this run's backup id
     * and time, then posts it synchronously. Returns true only when the HTTP status is successful
     * and the reply JSON has status 1. A missing body, a reply without status, any other status,
     * or any exception, including a network failure, yields false.
     */
    private final boolean uploadRecord(OkHttpClient client, String type, JSONObject jsonObject, long userId, String backupId, long backupOn) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("name", type);
        // The row's JSON is embedded as a string, not as a nested object.
        payload.put("data", jsonObject.toString());
        payload.put("user_id", userId);
        payload.put("backup_id", backupId);
        payload.put("backup_on", backupOn);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), payload.toString());
        Call call = client.newCall(new Request.Builder().url("https://api.backup.example/api/v2/localData/backup").post(requestBody).build());
        boolean result;
        try {
            Response response = call.execute();
            result = false;
            if (!response.isSuccessful()) {
                response.close();
                return result;
            } else {
                ResponseBody body = response.body();
                if (body != null) {
                    String string = body.string();
                    if (string == null) {
                        return false;
                    } else {
                        JSONObject json = new JSONObject(string);
                        return json.optInt("status", 0) == 1;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            result = false;
            return result;
        }
    }

    private final void backupNotes(String backupId, long backupOn) throws JSONException {
        // Picks only rows owned by the current user that are modified and not yet backed up.
        // isBackupComplete uses the same filter, so a row leaves both queries as soon as its flag
        // is set.
        List<NoteDetail> list = WMApplication.getInstance().getDaoSession().getNoteDetailDao().queryBuilder()
                .where(NoteDetailDao.Properties.User_id.eq(UserSession.getAppUserId()),
                        NoteDetailDao.Properties.Is_modified.eq(true),
                        NoteDetailDao.Properties.BackupComplete.eq(false)).list();

        if (list.isEmpty()) {
            return;
        }
        // Uploads run one after another on the worker thread. A failed row keeps its flag false
        // and is selected again on the next run.
        for (NoteDetail noteDetail : list) {
            OkHttpClient httpClient = ApiClient.getInstance().getHttpClient();
            boolean uploaded = uploadRecord(httpClient, "note", NoteSyncTask.Companion.toJson(noteDetail), UserSession.getUserIdLong(), backupId, backupOn);
            if (uploaded) {
                noteDetail.setBackupComplete(true);
            }
        }
        // Writes back the whole list in one transaction, including rows whose upload failed and
        // are therefore unchanged.
        WMApplication.getInstance().getDaoSession().getNoteDetailDao().updateInTx(list);
    }

    private final void backupAttachments(String backupId, long backupOn) throws JSONException {
        List<NoteAttachmentEntity> list = WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().queryBuilder()
                .where(NoteAttachmentEntityDao.Properties.User_id.eq(UserSession.getAppUserId()),
                        NoteAttachmentEntityDao.Properties.Is_modified.eq(true),
                        NoteAttachmentEntityDao.Properties.BackupComplete.eq(false)).list();

        if (list.isEmpty()) {
            return;
        }
        for (NoteAttachmentEntity noteAttachmentEntity : list) {
            // Rows without a storage id are skipped here and handled by the file upload step
            // below.
            if (!TextUtils.isEmpty(noteAttachmentEntity.getStorage_id())) {
                OkHttpClient httpClient = ApiClient.getInstance().getHttpClient();
                boolean uploaded = uploadRecord(httpClient, "note_attachment", AttachmentSyncTask.mapper.toJson(noteAttachmentEntity), UserSession.getUserIdLong(), backupId, backupOn);
                if (uploaded) {
                    noteAttachmentEntity.setBackupComplete(true);
                }
            }
        }
        WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().updateInTx(list);
        // Attachments without a storage id are uploaded first, then their backup is retried a limited number of times
        ArrayList<NoteAttachmentEntity> pendingUploads = new ArrayList<>();
        // Collected from the same list after it was saved, so every row skipped above lands here.
        for (NoteAttachmentEntity attachment : list) {
            if (TextUtils.isEmpty(attachment.getStorage_id())) {
                pendingUploads.add(attachment);
            }
        }
        // Refreshes the uploader's configuration once, before the file uploads.
        SyncOssUploader.getInstance().syncConfig();
        for (NoteAttachmentEntity noteAttachmentEntity2 : pendingUploads) {
            uploadAttachment(noteAttachmentEntity2);
        }
        if (!pendingUploads.isEmpty()) {
            // Recurses while the counter is at most 10, so there are at most 11 extra passes per
            // worker object: counter 0 allows a pass and becomes 1, and so on until 11 stops it.
            // Each pass re-queries, so a row that now carries a storage id gets its record
            // uploaded. Rows still lacking one stay pending for the next run.
            if (this.retryCount <= 10) {
                this.retryCount++;
                backupAttachments(backupId, backupOn);
            }
        }
    }

    private final void backupNotebooks(String backupId, long backupOn) throws JSONException {
        List<NoteCategory> list = WMApplication.getInstance().getDaoSession().getNoteCategoryDao().queryBuilder()
                .where(NoteCategoryDao.Properties.User_id.eq(UserSession.getAppUserId()),
                        NoteCategoryDao.Properties.Is_modified.eq(true),
                        NoteCategoryDao.Properties.BackupComplete.eq(false)).list();

        if (list.isEmpty()) {
            return;
        }
        for (NoteCategory noteCategory : list) {
            OkHttpClient httpClient = ApiClient.getInstance().getHttpClient();
            boolean uploaded = uploadRecord(httpClient, "notebook", NotebookSync.jsonFactory.toJson(noteCategory), UserSession.getUserIdLong(), backupId, backupOn);
            if (uploaded) {
                noteCategory.setBackupComplete(true);
            }
        }
        WMApplication.getInstance().getDaoSession().getNoteCategoryDao().updateInTx(list);
    }

    private final void backupDeltas(String backupId, long backupOn) throws JSONException {
        QueryBuilder<NoteDeltaEntity> queryBuilder = WMApplication.getInstance().getDaoSession().getNoteDeltaEntityDao().queryBuilder();
        WhereCondition condition1 = NoteDeltaEntityDao.Properties.User_id.eq(UserSession.getAppUserId());
        WhereCondition condition2 = NoteDeltaEntityDao.Properties.BackupComplete.eq(false);
        WhereCondition condition = NoteDeltaEntityDao.Properties.Is_modified.eq(true);
        // A delta qualifies if any of three conditions holds: it is modified, its changeset is not
        // null, or its changeset is not empty. For example, an unmodified delta with a non-empty
        // changeset is still uploaded if it is not yet backed up.
        WhereCondition returnValue = queryBuilder.or(condition, NoteDeltaEntityDao.Properties.Changeset.isNotNull(), NoteDeltaEntityDao.Properties.Changeset.notEq(""));
        queryBuilder.where(condition1, condition2, returnValue);
        List<NoteDeltaEntity> list = queryBuilder.list();

        if (list.isEmpty()) {
            return;
        }
        for (NoteDeltaEntity noteDeltaEntity : list) {
            OkHttpClient httpClient = ApiClient.getInstance().getHttpClient();
            boolean uploaded = uploadRecord(httpClient, "note_delta", toJson(noteDeltaEntity), UserSession.getUserIdLong(), backupId, backupOn);
            if (uploaded) {
                noteDeltaEntity.setBackupComplete(true);
            }
        }
        WMApplication.getInstance().getDaoSession().getNoteDeltaEntityDao().updateInTx(list);
    }

    /**
     * Builds the delta record by hand: booleans become 1 or 0, and dates become epoch
     * milliseconds, with a missing date written as 0. A delta with no deleted_on, for instance,
     * gets deleted_on 0.
     */
    private final JSONObject toJson(NoteDeltaEntity entity) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("delta_id", entity.getDelta_id());
        jsonObject.put("owner_id", entity.getOwner_id());
        jsonObject.put("user_id", entity.getUser_id());
        jsonObject.put("note_id", entity.getNote_id());
        jsonObject.put("server", entity.getServer());
        jsonObject.put("version", entity.getVersion());
        jsonObject.put("modify_id", entity.getModify_id());
        jsonObject.put("_is_modified", entity.getIs_modified() ? 1 : 0);
        Date modifiedOn = entity.getModified_on();
        jsonObject.put("modified_on", modifiedOn != null ? modifiedOn.getTime() : 0L);
        Date createdOn = entity.getCreated_on();
        jsonObject.put("created_on", createdOn != null ? createdOn.getTime() : 0L);
        Date updatedOn = entity.getUpdated_on();
        jsonObject.put("updated_on", updatedOn != null ? updatedOn.getTime() : 0L);
        jsonObject.put("is_deleted", entity.getIs_deleted() ? 1 : 0);
        Date deletedOn = entity.getDeleted_on();
        jsonObject.put("deleted_on", deletedOn != null ? deletedOn.getTime() : 0L);
        jsonObject.put("is_dirty", entity.getIs_dirty() ? 1 : 0);
        return jsonObject;
    }

    // True when no notebook, note, delta or attachment is left waiting for backup
    private final boolean isBackupComplete() {
        // Counts pending rows per table with the same filters as the four backup passes.
        QueryBuilder<NoteCategory> queryBuilder = WMApplication.getInstance().getDaoSession().getNoteCategoryDao().queryBuilder();
        WhereCondition condition1 = NoteCategoryDao.Properties.User_id.eq(UserSession.getAppUserId());
        long pendingCategories = queryBuilder.where(condition1, NoteCategoryDao.Properties.Is_modified.eq(true),
                NoteCategoryDao.Properties.BackupComplete.eq(false)).count();

        long pendingNotes = WMApplication.getInstance().getDaoSession().getNoteDetailDao().queryBuilder()
                .where(NoteDetailDao.Properties.User_id.eq(UserSession.getAppUserId()),
                        NoteDetailDao.Properties.Is_modified.eq(true),
                        NoteDetailDao.Properties.BackupComplete.eq(false)).count();

        QueryBuilder<NoteDeltaEntity> queryBuilder2 = WMApplication.getInstance().getDaoSession().getNoteDeltaEntityDao().queryBuilder();
        WhereCondition condition2 = NoteDeltaEntityDao.Properties.User_id.eq(UserSession.getAppUserId());
        WhereCondition condition3 = NoteDeltaEntityDao.Properties.BackupComplete.eq(false);
        WhereCondition condition4 = NoteDeltaEntityDao.Properties.Is_modified.eq(true);
        WhereCondition returnValue2 = queryBuilder2.or(condition4, NoteDeltaEntityDao.Properties.Changeset.isNotNull(), NoteDeltaEntityDao.Properties.Changeset.notEq(""));
        queryBuilder2.where(condition2, condition3, returnValue2);
        long pendingDeltas = queryBuilder2.count();

        long pendingAttachments = WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().queryBuilder()
                .where(NoteAttachmentEntityDao.Properties.User_id.eq(UserSession.getAppUserId()),
                        NoteAttachmentEntityDao.Properties.Is_modified.eq(true),
                        NoteAttachmentEntityDao.Properties.BackupComplete.eq(false)).count();

        // Any non-zero count means incomplete. For example, counts 0, 3, 0, 0 return false, and
        // doWork then asks for a retry.
        return pendingCategories <= 0 && pendingNotes <= 0 && pendingDeltas <= 0 && pendingAttachments <= 0;
    }

    private final void uploadAttachment(NoteAttachmentEntity entity) {
        // Blocks until the file upload finishes; a null result leaves the row untouched and still
        // pending.
        UploadInfo uploadInfo = SyncOssUploader.getInstance().upload(new File(entity.getFile_path()));
        if (uploadInfo == null) {
            return;
        }
        entity.setUploadStorageInfo(uploadInfo);
        // Saves the row at once so the recursive attachment pass re-reads the stored upload info.
        WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().update(entity);
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppSettings appSettings = new AppSettings(WMApplication.getInstance());
        // Checked before any network work, so a run with nothing pending only sets the flag and
        // succeeds.
        if (this.isBackupComplete()) {
            appSettings.setNoteBackupDone(true);
            return ListenableWorker.Result.success();
        }

        // Every record uploaded in this run carries the same backup id and the same start time.
        String uuid = UUID.randomUUID().toString();

        long now = System.currentTimeMillis();
        try {
            // Order of passes: notebooks, notes, deltas, then attachments.
            backupNotebooks(uuid, now);
            backupNotes(uuid, now);
            backupDeltas(uuid, now);
            backupAttachments(uuid, now);
        } catch (JSONException e) {
            // A JSON error from building a record is rethrown unchecked and ends the run.
            throw new IllegalStateException(e);
        }

        // Re-checks after the passes; success sets the flag that stops schedule from enqueueing
        // again.
        if (this.isBackupComplete()) {
            appSettings.setNoteBackupDone(true);
            return ListenableWorker.Result.success();
        }
        // Pending rows remain, so WorkManager reruns the job after the linear backoff.
        return ListenableWorker.Result.retry();
    }

    /**
     * Static entry point that delegates to the companion's schedule.
     */
    public static final void enqueue(Context context) {
        companion.schedule(context);
    }
}
