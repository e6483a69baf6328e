/*
 * Synchronizes page attachments with the server in a pull-then-push cycle, then moves the files
 * themselves. applyPull merges each pulled page into local rows and either requests the next page
 * or calls pushModified. applyPush writes the accepted rows back and calls pushModified again, and
 * the cycle ends in onSyncFinished once no modified rows are found. onSyncFinished starts uploads
 * of local files that lack a storage id and downloads of stored attachments that lack a local
 * file. pendingUrls is shared with the download callback to skip duplicate downloads and to detect
 * when all have ended, while runningCount keeps upload runs from overlapping.
 */
package app.sync2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;
import cn.cynevik.assistant.android.sync.gson.PageAttachmentData;
import cn.cynevik.assistant.android.sync.gson.PageAttachmentPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.PageAttachmentPushResponseBody;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageDao;

import app.note.event.AttachmentEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import network.NetworkPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

import app.permission.StorageQuotaChecker;

import app.prefs.AppSettings;

import app.base.util.UserSession;

import app.state.AttachmentHolder;

import app.sync.NoteSyncHelper;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import app.upload.SyncOssUploader;
import app.upload.UploadInfo;

import app.util.EventBusHelper;

public final class PageAttachmentSync extends BaseSyncTask {

    /**
     * Both DAOs come from the application's shared DAO session when the task is built;
     * attachmentDao is also handed to the download callback through attachmentDaoOf.
     */
    private final PageDao pageDao = WMApplication.getInstance().getDaoSession().getPageDao();
    private final PageAttachmentDao attachmentDao = WMApplication.getInstance().getDaoSession().getPageAttachmentDao();
    private final AppSettings settings = new AppSettings(WMApplication.getInstance());
    /**
     * URLs whose download has started and not yet been reported to the callback's onProgress;
     * being a set, adding the same URL twice keeps one entry.
     */
    private final Set<String> pendingUrls = new LinkedHashSet<>();
    /**
     * Attachments of the current upload run still waiting on their upload; any positive value
     * makes startUploads return at once.
     */
    private int runningCount;

    public final Set<String> getPendingUrls() {
        return pendingUrls;
    }

    public final int getRunningCount() {
        return runningCount;
    }

    public final void setRunningCount(int count) {
        runningCount = count;
    }

    @Override
    public int getSyncType() {
        // The fetch code also serves as the type passed to NoteSyncHelper when buildStorageUrl
        // builds storage URLs.
        return SyncType.PAGE_ATTACHMENT_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.PAGE_ATTACHMENT_FETCH.getCode() == code;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.PAGE_ATTACHMENT_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.PAGE_ATTACHMENT_PUSH.getCode() == code;
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
    }

    @Override
    public void pullNextPage() {
        // Uses the highest local modifyId as the cursor, so rows stored from one page raise the
        // starting point of the next request; with no rows it starts from 0.
        requestPullFrom(SyncType.PAGE_ATTACHMENT_PULL, getLastModifyId());
    }

    /**
     * Queries on an io thread for this user's non-deleted attachments that have a storage id but
     * no local path, then handles each on the main thread. A voice attachment passes the filter
     * only if mobile audio sync is enabled or NetworkPolicy allows the download; other attachments
     * always pass.
     */
    @SuppressLint("CheckResult")
    private final void startDownloads() {
        io.reactivex.Observable.fromCallable(() -> {
                    org.greenrobot.greendao.query.QueryBuilder<PageAttachment> query = attachmentDao.queryBuilder()
                            .where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                            .where(PageAttachmentDao.Properties.Deleted.eq(Boolean.FALSE))
                            .where(PageAttachmentDao.Properties.StorageId.isNotNull())
                            .where(PageAttachmentDao.Properties.StorageId.notEq(""))
                            .whereOr(
                                    PageAttachmentDao.Properties.FilePath.isNull(),
                                    PageAttachmentDao.Properties.FilePath.eq("")
                            );
                    return query.list();
                })
                .concatMap(list -> io.reactivex.Observable.fromIterable(list))
                .filter(pageAttachment -> settings.isMobileNetworkAudioSyncEnabled() || !pageAttachment.getVoice() ||
                        NetworkPolicy.allowsDownload(WMApplication.getInstance()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(pageAttachment -> {
                    // Voice attachments get a download URL and other attachments a preview URL, as
                    // chosen in buildStorageUrl.
                    String url = buildStorageUrl(pageAttachment);
                    // The local path depends only on extension, file id and user id, so a file
                    // saved by an earlier run is found again by exists().
                    File file = NoteSyncHelper.INSTANCE.localFile(
                            "wmnf", pageAttachment.getFileExt(),
                            pageAttachment.getFileId(), (int) pageAttachment.getUserId()
                    );
                    // Skips a download already in flight, for example when onSyncFinished runs
                    // again before the callback for that URL has arrived.
                    if (pendingUrls.contains(url)) {
                        return;
                    }
                    // A file already on disk is recorded without a download; saveFilePath leaves
                    // rows that already hold a path untouched.
                    if (file.exists()) {
                        saveFilePath(pageAttachment, file);
                    } else {
                        // Added before the download starts, so a repeated scan skips it and the
                        // callback's removal balances it.
                        pendingUrls.add(url);
                        SyncOssUploader uploader = SyncOssUploader.getInstance();
                        uploader.download(
                                url, file,
                                new PageAttachmentSync$DownloadTask$DownloadCallback(pageAttachment, PageAttachmentSync.this)
                        );
                    }
                }, throwable -> throwable.printStackTrace());
    }

    /**
     * Both branches pass the storage id, bucket, storage type and this task's sync type; only the
     * preview branch also needs the file extension and a style.
     */
    private final String buildStorageUrl(PageAttachment pageAttachment) {
        String url;
        if (pageAttachment.getVoice()) {
            NoteSyncHelper noteSyncHelper = NoteSyncHelper.INSTANCE;
            String storageId = pageAttachment.getStorageId();
            String storageBucket = pageAttachment.getStorageBucket();
            url = noteSyncHelper.downloadUrl(storageId, storageBucket, pageAttachment.getStorageType(), getSyncType());
        } else {
            NoteSyncHelper noteSyncHelper2 = NoteSyncHelper.INSTANCE;
            String storageId2 = pageAttachment.getStorageId();
            String storageBucket2 = pageAttachment.getStorageBucket();
            // the default style "m"
            url = noteSyncHelper2.pagePreviewUrl(storageId2, storageBucket2, pageAttachment.getStorageType(), pageAttachment.getFileExt(), getSyncType(), "m");
        }
        return url;
    }

    /**
     * Runs the update, the DAO write and the AttachmentHolder event on an io thread; the emitter
     * is never signalled, so subscribing only schedules the work.
     */
    private final void saveFilePath(PageAttachment attachment, File file) {
        if (!TextUtils.isEmpty(attachment.getFilePath())) {
            return;
        }
        io.reactivex.Single.create(emitter -> {
            attachment.setFilePath(file.getAbsolutePath());
            attachmentDao.update(attachment);
            EventBusHelper.postEvent(new AttachmentHolder(attachment));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Loads at most pageSize of this user's modified rows that already have a storage id, so rows
     * still waiting for their upload are not pushed. Each row gets the server pageId of the local
     * Page found by user and localPageId; if that page is missing, the row keeps its current
     * pageId.
     */
    private final List queryModifiedAttachments() {
        List list = this.attachmentDao.queryBuilder()
                .where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(PageAttachmentDao.Properties.Modified.eq(Boolean.TRUE))
                .where(PageAttachmentDao.Properties.StorageId.isNotNull())
                .where(PageAttachmentDao.Properties.StorageId.notEq(""))
                .limit(this.pageSize)
                .list();
        // collectionSizeOrDefault gives the list's own size as the initial capacity here, since
        // the query returns a List.
        ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PageAttachment pageAttachment = (PageAttachment) it.next();
            Page page = (Page) this.pageDao.queryBuilder().where(PageDao.Properties.UserId.eq(pageAttachment.getUserId())).where(PageDao.Properties.Id.eq(pageAttachment.getLocalPageId())).unique();
            if (page != null) {
                pageAttachment.setPageId(page.getPageId());
            }
            arrayList.add(pageAttachment);
        }
        return arrayList;
    }

    /**
     * Clearing the id makes the DAO assign a fresh local key instead of keeping any id parsed from
     * the pulled JSON. The row is then linked to the local Page that has the same server pageId
     * and user; without a match, localPageId stays as parsed.
     */
    private final void insertAttachment(PageAttachment pageAttachment) {
        pageAttachment.setId(null);
        Page findPage = findPage(pageAttachment.getPageId(), pageAttachment.getUserId());
        if (findPage != null) {
            Long id = findPage.getId();
            pageAttachment.setLocalPageId(id.longValue());
        }
        this.attachmentDao.insert(pageAttachment);
    }

    /**
     * Matches the local primary key, scoped to the user; returns null when no row matches.
     */
    private final PageAttachment findAttachmentById(long id, long userId) {
        return (PageAttachment) this.attachmentDao.queryBuilder().where(PageAttachmentDao.Properties.Id.eq(Long.valueOf(id))).where(PageAttachmentDao.Properties.UserId.eq(Long.valueOf(userId))).unique();
    }

    /**
     * Matches the server-assigned attachmentId, which is how pulled rows are paired with local
     * ones.
     */
    private final PageAttachment findAttachmentByAttachmentId(long attachmentId, long userId) {
        return (PageAttachment) this.attachmentDao.queryBuilder().where(PageAttachmentDao.Properties.AttachmentId.eq(Long.valueOf(attachmentId))).where(PageAttachmentDao.Properties.UserId.eq(Long.valueOf(userId))).unique();
    }

    /**
     * Matches the server pageId, not the local Id used in queryModifiedAttachments.
     */
    private final Page findPage(long pageId, long userId) {
        return (Page) this.pageDao.queryBuilder().where(PageDao.Properties.UserId.eq(Long.valueOf(userId))).where(PageDao.Properties.PageId.eq(Long.valueOf(pageId))).unique();
    }

    /**
     * True when either count is positive: rows with a file but no storage id, which wait for
     * startUploads, or non-deleted rows with a storage id but no file, which wait for
     * startDownloads.
     */
    private final boolean hasPendingUploads() {
        return this.attachmentDao.queryBuilder().where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdInt())).where(PageAttachmentDao.Properties.FilePath.isNotNull()).where(PageAttachmentDao.Properties.FilePath.notEq("")).whereOr(PageAttachmentDao.Properties.StorageId.isNull(), PageAttachmentDao.Properties.StorageId.eq("")).count() > 0 ||
                this.attachmentDao.queryBuilder().where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdInt())).where(PageAttachmentDao.Properties.Deleted.eq(Boolean.FALSE)).where(PageAttachmentDao.Properties.StorageId.isNotNull()).where(PageAttachmentDao.Properties.StorageId.notEq("")).whereOr(PageAttachmentDao.Properties.FilePath.isNull(), PageAttachmentDao.Properties.FilePath.eq("")).count() > 0;
    }

    @Override
    public boolean hasPendingChanges() {
        // Any modified row, or any file still waiting for a transfer, counts as a pending change.
        return this.attachmentDao.queryBuilder()
                .where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(PageAttachmentDao.Properties.Modified.eq(Boolean.TRUE)).count() > 0
                || hasPendingUploads();
    }

    @Override
    public long getLastModifyId() {
        // Sorts by modifyId in descending order and takes one row, giving this user's highest
        // value, or 0 when the table holds none of their rows.
        List modifyId = this.attachmentDao.queryBuilder()
                .where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .orderDesc(PageAttachmentDao.Properties.ModifyId).limit(1).list();
        return modifyId.isEmpty() ? 0L : ((PageAttachment) modifyId.get(0)).getModifyId();
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        PageAttachmentPullResponseBody pageAttachmentPullResponseBody = (PageAttachmentPullResponseBody) WMApplication.getInstance().getGson().fromJson(jsonObject.optJSONObject("body").toString(), PageAttachmentPullResponseBody.class);
        // A body that is not ok aborts the pull with a SyncException carrying the server's errmsg,
        // so neither a further page nor a push follows.
        if (pageAttachmentPullResponseBody.isOk()) {
            List<PageAttachment> items = pageAttachmentPullResponseBody.getData();
            if (items != null) {
                for (PageAttachment pageAttachment : items) {
                    // New attachmentIds are inserted. An unmodified local row is replaced by the
                    // server row but keeps its local id, localPageId and filePath, so the
                    // downloaded file stays linked. A locally modified row keeps its content and
                    // only raises its modifyId, so the cursor still advances: local 5 with server
                    // 8 becomes 8, while server 3 leaves it at 5.
                    PageAttachment existingAttachment = findAttachmentByAttachmentId(pageAttachment.getAttachmentId(), pageAttachment.getUserId());
                    if (existingAttachment == null) {
                        insertAttachment(pageAttachment);
                    } else if (!existingAttachment.getModified()) {
                        pageAttachment.setId(existingAttachment.getId());
                        pageAttachment.setLocalPageId(existingAttachment.getLocalPageId());
                        pageAttachment.setFilePath(existingAttachment.getFilePath());
                        updateAttachment(pageAttachment);
                    } else {
                        if (pageAttachment.getModifyId() > existingAttachment.getModifyId()) {
                            existingAttachment.setModifyId(pageAttachment.getModifyId());
                        }
                        updateAttachment(existingAttachment);
                    }
                }
            }
            // Pages keep being requested until hasMorePages judges the returned count final; only
            // then does the push phase start.
            if (hasMorePages(pageAttachmentPullResponseBody.count())) {
                pullNextPage();
            } else {
                pushModified();
            }
        } else {
            throw new SyncException(SyncType.PAGE_ATTACHMENT_PULL, pageAttachmentPullResponseBody.getErrmsg());
        }
    }

    private final void updateAttachment(PageAttachment pageAttachment) {
        this.attachmentDao.update(pageAttachment);
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        // Accepted rows arrive under data.success; if either is absent, nothing is merged and the
        // next batch is pushed anyway.
        PageAttachmentData data = ((PageAttachmentPushResponseBody) WMApplication.getInstance().getGson().fromJson(jsonObject.optJSONObject("body").toString(), PageAttachmentPushResponseBody.class)).getData();
        if (data != null && data.getSuccess() != null) {
            for (PageAttachment pageAttachment : data.getSuccess()) {
                // The returned row's id is used as the local key; the server's version is written
                // over that row while the local filePath is kept.
                PageAttachment findAttachmentById = findAttachmentById(pageAttachment.getId().longValue(), pageAttachment.getUserId());
                if (findAttachmentById != null) {
                    pageAttachment.setId(findAttachmentById.getId());
                    pageAttachment.setFilePath(findAttachmentById.getFilePath());
                    updateAttachment(pageAttachment);
                }
            }
        }
        // Sends the next batch; the loop ends when queryModifiedAttachments finds nothing and
        // onSyncFinished runs.
        pushModified();
    }

    /**
     * Serializes each modified row with the application's Gson into a JSONArray and sends it as a
     * PAGE_ATTACHMENT_PUSH request; an empty batch finishes the sync instead.
     */
    public void pushModified() {
        try {
            List queryModifiedAttachments = queryModifiedAttachments();
            if (queryModifiedAttachments.isEmpty()) {
                onSyncFinished();
                return;
            }
            JSONArray jsonArray = new JSONArray();
            com.google.gson.Gson gson = WMApplication.getInstance().getGson();
            Iterator it = queryModifiedAttachments.iterator();
            while (it.hasNext()) {
                jsonArray.put(new JSONObject(gson.toJson((PageAttachment) it.next())));
            }
            sendArray(SyncType.PAGE_ATTACHMENT_PUSH, jsonArray);
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException from new JSONObject leave this method
            // unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onSyncFinished() {
        // The base bookkeeping runs first; both transfer methods query the database themselves, so
        // they see what the pull and push left behind.
        super.onSyncFinished();
        startUploads();
        startDownloads();
    }

    /**
     * Uploads this user's files that have a local path but no storage id. Items pass the same
     * network filter as downloads and must satisfy StorageQuotaChecker's cloud and server space
     * checks. Each upload blocks an io thread; a null result leaves the row unchanged. Otherwise
     * the storage info is saved, the quota is refreshed, the note pending flag is set and an
     * AttachmentEvent is posted.
     */
    @SuppressLint("CheckResult")
    private final void startUploads() {
        if (runningCount > 0) {
            return;
        }
        // Claims the run before the asynchronous query starts, so a call arriving in the meantime
        // is turned away.
        runningCount = 1;
        io.reactivex.Observable.fromCallable(() -> {
                    org.greenrobot.greendao.query.QueryBuilder<PageAttachment> query = attachmentDao.queryBuilder()
                            .where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                            .where(PageAttachmentDao.Properties.FilePath.isNotNull())
                            .where(PageAttachmentDao.Properties.FilePath.notEq(""))
                            .whereOr(
                                    PageAttachmentDao.Properties.StorageId.isNull(),
                                    PageAttachmentDao.Properties.StorageId.eq("")
                            );
                    return query.list();
                })
                .flatMap(list -> {
                    // Counts all queried rows before the filters drop any; the completion handler
                    // sets the count back to 0 when the stream ends.
                    setRunningCount(list.size());
                    return io.reactivex.Observable.fromIterable(list);
                })
                .filter(pageAttachment -> settings.isMobileNetworkAudioSyncEnabled() || !pageAttachment.getVoice() ||
                        NetworkPolicy.allowsDownload(WMApplication.getInstance()))
                .filter(pageAttachment -> StorageQuotaChecker.canAddCloudBytes(pageAttachment.getFileSize())
                        && StorageQuotaChecker.hasServerSpace(pageAttachment.getFileSize()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(pageAttachment -> {
                    UploadInfo upload = SyncOssUploader.getInstance().upload(new File(pageAttachment.getFilePath()));
                    // Decremented whether or not the upload returned storage info.
                    setRunningCount(getRunningCount() - 1);
                    if (upload == null) {
                        return;
                    }
                    pageAttachment.setUploadStorageInfo(upload);
                    attachmentDao.update(pageAttachment);
                    StorageQuotaChecker.notifyStorageUpdate();
                    SyncManager.getInstance().getPendingFlags().setNotePending(true);
                    AttachmentEvent.Companion companion = AttachmentEvent.Companion;
                    companion.post(pageAttachment);
                }, throwable -> {
                    // A failure ends the stream, so the run is marked finished.
                    setRunningCount(0);
                    throwable.printStackTrace();
                }, () -> runningCount = 0);
    }

    /**
     * Static accessor through which the download callback reaches the private DAO.
     */
    public static final PageAttachmentDao attachmentDaoOf(PageAttachmentSync sync) {
        return sync.attachmentDao;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime and checks nothing, so the original throwable
        // propagates; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
