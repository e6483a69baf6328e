/*
 * Syncs goal attachments for the current user, first metadata and then files. Metadata goes
 * through BaseSyncTask's response callbacks. applyPull merges each server page into the local
 * table and asks for further pages while hasMorePages reports more. Then pushModifiedAttachments
 * sends locally modified rows that are not dirty, and applyPush applies the server's per-item
 * results and pushes the next batch. Once a query finds no modified rows, onSyncFinished starts
 * two background passes: one uploads local files that lack a storage id, and one downloads stored
 * files that have no local path. uploadCount and downloadCount are shared with the async streams
 * and the download callback, and a pass does not start while its counter is above zero.
 */
package app.sync2;

import app.base.util.UserSession;
import app.permission.StorageQuotaChecker;
import app.sync.NoteSyncHelper;
import app.sync.SyncException;
import app.sync.SyncType;
import app.upload.SyncOssUploader;
import app.upload.UploadInfo;
import cn.cynevik.assistant.android.goals.entity.GoalAttachment;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.GoalAttachData;
import cn.cynevik.assistant.android.sync.gson.GoalAttachItem;
import cn.cynevik.assistant.android.sync.gson.GoalAttachPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.GoalAttachPushResponseBody;
import cn.cynevik.calendar.android.dao.GoalAttachmentDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;

public final class GoalAttachmentSyncer extends BaseSyncTask {

    private final GoalDayDao goalDayDao = WMApplication.getInstance().getDaoSession().getGoalDayDao();
    private final GoalAttachmentDao attachmentDao = WMApplication.getInstance().getDaoSession().getGoalAttachmentDao();
    /**
     * Uploads counted as still pending. It is set to 1 when a pass starts, then to the number of
     * accepted files, then lowered as each upload ends.
     */
    private int uploadCount;
    /**
     * Downloads counted as still pending. It is set to 1 when a pass starts, then to the number of
     * rows found, then lowered by AttachmentDownloadCallback.onProgress or the stream's error
     * handler.
     */
    private int downloadCount;

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    public long getLastModifyId() {
        // The pull cursor is the highest Modify_id stored locally for the current user.
        return getLatestModifyId();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.GOAL_ATTACHMENT_FETCH.getCode() == code;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.GOAL_ATTACHMENT_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.GOAL_ATTACHMENT_PUSH.getCode() == code;
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        JSONObject body = jsonObject.optJSONObject("body");
        // A response that is not OK stops the pull with a SyncException that carries the server's
        // errmsg.
        GoalAttachPullResponseBody responseBody = new Gson().fromJson(body.toString(), GoalAttachPullResponseBody.class);
        if (!responseBody.isOk()) {
            throw new SyncException(SyncType.GOAL_ATTACHMENT_PULL, responseBody.getErrmsg());
        }
        List<GoalAttachItem> attachData = responseBody.getData();
        if (attachData != null) {
            for (GoalAttachItem dataItem : attachData) {
                // Server rows are matched to local rows by server id together with user id.
                GoalAttachment attachment = findByServerId(dataItem.getServerAttachId(), dataItem.getUserId());
                if (attachment == null) {
                    insertAttachment(dataItem.toEntity());
                } else if (!attachment.getIs_modified()) {
                    GoalAttachment attachmentNew = dataItem.toEntity();
                    attachmentNew.setFile_path(attachment.getFile_path());
                    attachmentNew.setId(attachment.getId());
                    attachmentNew.setRecord_id(attachment.getRecord_id());
                    saveAttachment(attachmentNew);
                } else {
                    // When the local row has edits, those edits win, and only modify_id is raised.
                    // For example, local 5 and server 9 gives 9, so the cursor from
                    // getLatestModifyId moves past this item while the row stays queued for push.
                    if (dataItem.getModifyId() > attachment.getModify_id()) {
                        attachment.setModify_id(dataItem.getModifyId());
                    }
                    saveAttachment(attachment);
                }
                dataItem.isDeleted();
            }
        }
        // If more pages remain, the next request starts from the newly raised highest modify_id.
        // Otherwise the pull is done and the push stage begins.
        if (hasMorePages(responseBody.count())) {
            pullNextPage();
        } else {
            pushModifiedAttachments();
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        JSONObject body = jsonObject.optJSONObject("body");
        GoalAttachPushResponseBody responseBody = new Gson().fromJson(body.toString(), GoalAttachPushResponseBody.class);
        if (!responseBody.isOk()) {
            // sneakyThrow is used because this override declares no checked exception, so the
            // SyncException leaves the method unchanged.
            throw sneakyThrow(new SyncException(SyncType.GOAL_ATTACHMENT_PUSH, responseBody.getErrmsg()));
        }
        GoalAttachData pushData = responseBody.getData();
        if (pushData != null) {
            List<GoalAttachItem> success = pushData.getSuccess();
            if (success != null) {
                for (GoalAttachItem item : success) {
                    // Each success item is matched back by the local row id that attachmentToJson
                    // sent as _attachment_id.
                    GoalAttachment attachment = findByLocalId(item.getLocalAttachId(), item.getUserId());
                    if (attachment != null) {
                        // When the server flags the item as dirty, the row is only marked dirty.
                        // queryModifiedAttachments and hasPendingChanges both skip dirty rows, so
                        // the row is not pushed again in a loop.
                        if (item.isDirty() == 1) {
                            attachment.setIs_dirty(true);
                            saveAttachment(attachment);
                            continue;
                        }
                        // Otherwise the server's version is written over the row, keeping the
                        // local file path.
                        GoalAttachment newAttachment = item.toEntity();
                        newAttachment.setFile_path(attachment.getFile_path());
                        saveAttachment(newAttachment);
                    }
                }
            }
        }
        // The next push batch follows. The cycle ends in onSyncFinished when no modified,
        // non-dirty rows remain.
        pushModifiedAttachments();
    }

    @Override
    protected void onSyncFinished() {
        // File passes start after the base class's finish handling. Each pass returns at once if
        // its counter shows a pass still running.
        super.onSyncFinished();
        uploadPendingFiles();
        downloadMissingFiles();
    }

    @Override
    public void pullNextPage() {
        // The cursor is read after the previous page's rows are saved, so each request continues
        // after the last merged modify_id.
        long nextModify = getLatestModifyId();
        requestPullFrom(SyncType.GOAL_ATTACHMENT_PULL, nextModify);
    }

    public void pushModifiedAttachments() {
        // Each request carries at most pageSize rows. An empty result ends the sync instead of
        // sending an empty array.
        List<GoalAttachment> items = queryModifiedAttachments();
        if (items.isEmpty()) {
            onSyncFinished();
            return;
        }
        JSONArray array = new JSONArray();
        for (GoalAttachment item : items) {
            array.put(attachmentToJson(item));
        }
        sendArray(SyncType.GOAL_ATTACHMENT_PUSH, array);
    }

    @Override
    public int getSyncType() {
        return SyncType.GOAL_ATTACHMENT_FETCH.getCode();
    }

    @Override
    public boolean hasPendingChanges() {
        // Pending work means modified rows not marked dirty (the rows a push would send), or else
        // any file waiting to be uploaded or downloaded.
        long modifyCount = attachmentDao.queryBuilder().where(GoalAttachmentDao.Properties.User_id.eq(UserSession.getUserIdInt())).where(GoalAttachmentDao.Properties.Is_modified.eq(true)).where(GoalAttachmentDao.Properties.Is_dirty.eq(false)).count();
        if (modifyCount > 0L) {
            return true;
        }
        return hasPendingFileTasks();
    }

    /**
     * The first count uses the upload pass's conditions. The second uses the download pass's
     * storage and path conditions with its deleted filter.
     */
    private boolean hasPendingFileTasks() {
        // Unlike the upload pass, this count does not apply AttachmentSizeFilter, so files refused
        // for quota still count as pending.
        long count = attachmentDao
                .queryBuilder()
                .where(GoalAttachmentDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalAttachmentDao.Properties.File_path.isNotNull())
                .where(GoalAttachmentDao.Properties.File_path.notEq(""))
                .whereOr(GoalAttachmentDao.Properties.Storage_id.isNull(), GoalAttachmentDao.Properties.Storage_id.eq(""))
                .count();
        if (count > 0L) {
            return true;
        }
        long fileCount = attachmentDao
                .queryBuilder()
                .where(GoalAttachmentDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalAttachmentDao.Properties.Is_deleted.eq(false))
                .where(GoalAttachmentDao.Properties.Storage_id.isNotNull())
                .where(GoalAttachmentDao.Properties.Storage_id.notEq(""))
                .whereOr(GoalAttachmentDao.Properties.File_path.isNull(), GoalAttachmentDao.Properties.File_path.eq(""))
                .count();
        return fileCount > 0L;
    }

    // Uploads attachments that have a local file but no storage id yet.
    private void uploadPendingFiles() {
        // A positive count means an earlier pass is still counted as running.
        if (uploadCount > 0) return;
        // The counter is claimed before the async query runs, so calls made in the meantime return
        // early.
        uploadCount = 1;
        Observable.fromCallable(() -> attachmentDao
                .queryBuilder()
                .where(GoalAttachmentDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalAttachmentDao.Properties.File_path.isNotNull())
                .where(GoalAttachmentDao.Properties.File_path.notEq(""))
                .whereOr(GoalAttachmentDao.Properties.Storage_id.isNull(), GoalAttachmentDao.Properties.Storage_id.eq(""))
                .list()
        ).flatMap((java.util.List<GoalAttachment> list) -> {
            List<GoalAttachment> accepted = new ArrayList<>();
            for (GoalAttachment candidate : list) {
                // Files rejected by the quota check keep no storage id and are queried again on a
                // later pass.
                if (AttachmentSizeFilter.INSTANCE.invoke(candidate)) accepted.add(candidate);
            }
            // For example, 3 candidates with 2 accepted sets the count to 2, which returns to 0
            // after both uploads end. An empty result sets it to 0 straight away, so the next pass
            // may start.
            uploadCount = accepted.size();
            return Observable.fromIterable(accepted);
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe((attachment) -> {
                            UploadInfo info = null;
                            // A failed upload is caught for that item alone, so the stream goes on
                            // to the next attachment.
                            try {
                                info = SyncOssUploader.getInstance().upload(new File(attachment.getFile_path()));
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // The count drops whether or not the upload returned info, so failures
                            // do not keep the pass counted as running.
                            uploadCount--;
                            if (info == null) return;
                            // The info returned by the upload is stored on the row and saved, then
                            // the quota checker is told that storage changed.
                            attachment.setUploadStorageInfo(info);
                            attachmentDao.update(attachment);
                            StorageQuotaChecker.notifyStorageUpdate();
                        },
                        (throwable) -> {
                            uploadCount--;
                            throwable.printStackTrace();
                        });
    }

    // Downloads attachments that have a storage id but no local file yet.
    private void downloadMissingFiles() {
        if (downloadCount > 0) return;
        downloadCount = 1;
        Observable.fromCallable(() -> attachmentDao
                        .queryBuilder()
                        .where(GoalAttachmentDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                        .where(GoalAttachmentDao.Properties.Is_deleted.eq(false))
                        .where(GoalAttachmentDao.Properties.Storage_id.isNotNull())
                        .where(GoalAttachmentDao.Properties.Storage_id.notEq(""))
                        .whereOr(GoalAttachmentDao.Properties.File_path.isNull(), GoalAttachmentDao.Properties.File_path.eq(""))
                        .list())
                .concatMap((java.util.List<GoalAttachment> list) -> {
                    // The count becomes the number of rows found and drops once per
                    // AttachmentDownloadCallback progress report. The query runs on the io
                    // scheduler, and each download is started from the Android main thread.
                    downloadCount = list.size();
                    return Observable.fromIterable(list);
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((attachment) -> SyncOssUploader.getInstance().download(
                        this.buildStorageKey(attachment),
                        NoteSyncHelper.INSTANCE.localFile("wmgf", attachment.getFile_ext(), attachment.getFile_id(), attachment.getUser_id()),
                        new AttachmentDownloadCallback(attachment, this)),
                        (throwable) -> {
                            // A stream error lowers the count by one.
                            downloadCount--;
                            throwable.printStackTrace();
                        });
    }

    private String buildStorageKey(GoalAttachment attachment) {
        NoteSyncHelper helper = NoteSyncHelper.INSTANCE;
        String fileId = attachment.getStorage_id();
        String fileName = attachment.getStorage_bucket();
        // The download key is built by NoteSyncHelper.previewUrl from the storage id, bucket,
        // storage type, extension and this syncer's type code.
        return helper.previewUrl(fileId, fileName, attachment.getStorage_type(), attachment.getFile_ext(), this.getSyncType(), (String) null);
    }

    private long getLatestModifyId() {
        List<GoalAttachment> list = attachmentDao
                .queryBuilder()
                .where(GoalAttachmentDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(GoalAttachmentDao.Properties.Modify_id)
                .limit(1)
                .list();
        // A user with no attachments gets 0, so the first pull starts from the beginning.
        return list.isEmpty() ? 0L : list.get(0).getModify_id();
    }

    private List<GoalAttachment> queryModifiedAttachments() {
        // The push set is modified rows not marked dirty, capped at pageSize.
        List<GoalAttachment> items = attachmentDao
                .queryBuilder()
                .where(GoalAttachmentDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalAttachmentDao.Properties.Is_modified.eq(true))
                .where(GoalAttachmentDao.Properties.Is_dirty.eq(false))
                .limit(pageSize)
                .list();
        List<GoalAttachment> result = new ArrayList<>();
        for (GoalAttachment item : items) {
            // record_id holds the local GoalDay id, but the server needs that day's server
            // record_id, so it is copied into server_record_id. If no day is found, the item is
            // still sent with whatever server_record_id it already has.
            GoalDay day = goalDayDao.queryBuilder()
                    .where(GoalDayDao.Properties.User_id.eq(item.getUser_id()))
                    .where(GoalDayDao.Properties.Id.eq(item.getRecord_id()))
                    .unique();
            if (day != null) {
                item.setServer_record_id(day.getRecord_id());
            }
            result.add(item);
        }
        return result;
    }

    private JSONObject attachmentToJson(GoalAttachment attachment) {
        JSONObject item = new JSONObject();
        try {
            // Keys prefixed with an underscore carry local values (row id, local record id, file
            // path, modified flag). The other keys mirror the row's server fields.
            item.put("_attachment_id", attachment.getId().longValue());
            item.put("attachment_id", attachment.getServer_id());
            item.put("_record_id", attachment.getRecord_id().longValue());
            item.put("record_id", attachment.getServer_record_id());
            item.put("user_id", attachment.getUser_id());
            item.put("file_id", attachment.getFile_id());
            item.put("file_name", attachment.getFile_name());
            item.put("file_size", attachment.getFile_size());
            item.put("_file_path", attachment.getFile_path());
            item.put("file_ext", attachment.getFile_ext());
            item.put("storage_type", attachment.getStorage_type());
            item.put("storage_bucket", attachment.getStorage_bucket());
            item.put("storage_id", attachment.getStorage_id());
            item.put("modify_id", attachment.getModify_id());
            // Booleans are sent as 1 or 0.
            item.put("_is_modified", attachment.getIs_modified() ? 1 : 0);
            Date modifiedOn = attachment.getModified_on();
            // A null date is sent as 0.
            item.put("modified_on", modifiedOn != null ? modifiedOn.getTime() : 0L);
            Date createdOn = attachment.getCreated_on();
            item.put("created_on", createdOn != null ? createdOn.getTime() : 0L);
            Date updatedOn = attachment.getUpdated_on();
            item.put("updated_on", updatedOn != null ? updatedOn.getTime() : 0L);
            item.put("is_deleted", attachment.getIs_deleted() ? 1 : 0);
            Date deletedOn = attachment.getDeleted_on();
            item.put("deleted_on", deletedOn != null ? deletedOn.getTime() : 0L);
            item.put("is_dirty", attachment.getIs_dirty() ? 1 : 0);
        } catch (JSONException exception) {
            // A JSONException is rethrown unchecked, so callers need no try block.
            throw sneakyThrow(exception);
        }
        return item;
    }

    private void insertAttachment(GoalAttachment attachment) {
        // The id is cleared so the DAO assigns a new local id instead of using one from the server
        // data.
        attachment.setId(null);
        // The server record id is turned into the local GoalDay id. If no matching day exists
        // locally, record_id is left as toEntity set it.
        GoalDay day = findGoalDayByRecordId(attachment.getServer_record_id(), attachment.getUser_id());
        if (day != null) {
            attachment.setRecord_id(day.getId());
        }
        attachmentDao.insert(attachment);
    }

    private void saveAttachment(GoalAttachment attachment) {
        attachmentDao.update(attachment);
    }

    private GoalAttachment findByLocalId(long localId, int userId) {
        return attachmentDao.queryBuilder().where(GoalAttachmentDao.Properties.Id.eq(localId)).where(GoalAttachmentDao.Properties.User_id.eq(userId)).unique();
    }

    private GoalAttachment findByServerId(long serverRecordId, int userId) {
        return attachmentDao.queryBuilder().where(GoalAttachmentDao.Properties.Server_id.eq(serverRecordId)).where(GoalAttachmentDao.Properties.User_id.eq(userId)).unique();
    }

    private GoalDay findGoalDayByRecordId(long recordId, int userId) {
        return goalDayDao.queryBuilder().where(GoalDayDao.Properties.User_id.eq(userId)).where(GoalDayDao.Properties.Record_id.eq(recordId)).unique();
    }

    /**
     * Static accessor used by AttachmentDownloadCallback to save rows through this syncer's DAO.
     */
    public static final GoalAttachmentDao getAttachmentDao(GoalAttachmentSyncer syncer) {
        return syncer.attachmentDao;
    }

    public final int getDownloadCount() {
        return downloadCount;
    }

    public final int getUploadCount() {
        return uploadCount;
    }

    /**
     * Used by AttachmentDownloadCallback to lower the pending download count.
     */
    public final void setDownloadCount(int count) {
        downloadCount = count;
    }

    public final void setUploadCount(int count) {
        uploadCount = count;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased at runtime, so the cast does nothing and the original exception
        // propagates. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
