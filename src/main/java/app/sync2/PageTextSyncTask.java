/*
 * Syncs the current user's page texts with the server in the same pull-then-push cycle.
 * pullNextPage requests changes after the highest local modify id, and applyPull merges each page,
 * keeping local edits. Once no pages remain, uploadModifiedPageTexts sends modified rows in pages,
 * and applyPush stores the server's accepted copies before sending the next batch. onSyncFinished
 * reports whether anything changed, refreshes note widgets when it did, and starts the page delta
 * and attachment pulls. requestRefresh can force the change report through an atomic flag that
 * onSyncFinished reads and resets.
 */
package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.sync.gson.PageTextData;
import cn.cynevik.assistant.android.sync.gson.PageTextPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.PageTextPushResponseBody;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PageTextDao;

import app.base.util.UserSession;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;
import app.state.LockFlag;
import app.util.EventBusHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

public class PageTextSyncTask extends BaseSyncTask {

    private final PageTextDao pageTextDao = WMApplication.getInstance().getDaoSession().getPageTextDao();
    /**
     * Set by requestRefresh and consumed atomically in onSyncFinished.
     */
    private final AtomicBoolean refreshRequested = new AtomicBoolean(false);

    /**
     * Links a pulled text to its local page by server page id. Folders and the two excluded type
     * values are never matched.
     */
    private void bindLocalPageId(PageText pageText) {
        PageDao pageDao = WMApplication.getInstance().getDaoSession().getPageDao();
        var queryBuilder = pageDao.queryBuilder();
        var page = queryBuilder.where(PageDao.Properties.UserId.eq(pageText.getUserId()),
                        PageDao.Properties.Folder.eq(false),
                        PageDao.Properties.Type.notEq(-1),
                        PageDao.Properties.Type.notEq(4),
                        PageDao.Properties.PageId.eq(pageText.getPageId()))
                .unique();
        if (page != null) {
            pageText.setLocalPageId(page.getId());
        }
    }

    /**
     * Matches by local id when the incoming item carries a positive one; otherwise matches by
     * server id.
     */
    private PageText findExistingPageText(PageText pageText) {
        if ((pageText.getId() == null ? 0L : pageText.getId()) > 0) {
            return pageTextDao.queryBuilder().where(PageTextDao.Properties.UserId.eq(pageText.getUserId()),
                    PageTextDao.Properties.Id.eq(pageText.getId())).unique();
        }
        return pageTextDao.queryBuilder().where(PageTextDao.Properties.UserId.eq(pageText.getUserId()),
                PageTextDao.Properties.ServerId.eq(pageText.getServerId())).unique();
    }

    /**
     * Serializes with the application's shared Gson, so the JSON fields follow that instance's
     * naming. A checked JSONException is rethrown unchecked.
     */
    public void uploadModifiedPageTexts() {
        var builder = pageTextDao.queryBuilder();
        List<PageText> list = builder.where(PageTextDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                PageTextDao.Properties.Modified.eq(true)).limit(pageSize).list();
        // With nothing modified, the cycle ends here instead of sending an empty batch.
        if (list.isEmpty()) {
            onSyncFinished();
            return;
        }
        JSONArray jsonArray = new JSONArray();
        Gson gson = WMApplication.getInstance().getGson();
        for (PageText pageText : list) {
            try {
                jsonArray.put(new JSONObject(gson.toJson(pageText)));
            } catch (Exception e) {
                // JSON errors propagate unchecked
                throw sneakyThrow(e);
            }
        }
        sendArray(SyncType.PAGE_TEXT_PUSH, jsonArray);
    }

    @Override
    public boolean hasPendingChanges() {
        return pageTextDao.queryBuilder()
                .where(PageTextDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                        PageTextDao.Properties.Modified.eq(true))
                .count() > 0;
    }

    /**
     * Serves as the pull cursor, or 0 when the user has no page texts.
     */
    @Override
    public long getLastModifyId() {
        PageText pageText = pageTextDao.queryBuilder()
                .where(PageTextDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .orderDesc(PageTextDao.Properties.ModifyId)
                .limit(1)
                .unique();
        return pageText != null ? pageText.getModifyId() : 0L;
    }

    /**
     * Merges one pulled page. An error response throws before any row is written.
     */
    @Override
    protected void applyPull(JSONObject data, int pullTypeCode) throws SyncException {
        Gson gson = WMApplication.getInstance().getGson();
        PageTextPullResponseBody pullResponseBody = gson.fromJson(data.optJSONObject("body").toString(),
                PageTextPullResponseBody.class);
        if (!pullResponseBody.isOk()) {
            throw new SyncException(SyncType.PAGE_TEXT_PULL, pullResponseBody.getErrmsg());
        }
        hasNewData = hasNewData || pullResponseBody.count() > 0;
        List<PageText> list = pullResponseBody.getData();
        if (list != null) {
            for (PageText item : list) {
                PageText existedItem = findExistingPageText(item);
                // New items are linked to a local page before insert. Existing rows keep the local
                // page link they already had.
                if (existedItem == null) {
                    bindLocalPageId(item);
                    pageTextDao.insert(item);
                    continue;
                }
                // Unedited rows are overwritten with the server copy under the same local id.
                if (!existedItem.getModified()) {
                    item.setId(existedItem.getId());
                    item.setLocalPageId(existedItem.getLocalPageId());
                    pageTextDao.update(item);
                    continue;
                }
                // Edited rows keep their content, and only the modify id moves forward so the next
                // pull starts past this change.
                if (item.getModifyId() > existedItem.getModifyId()) {
                    existedItem.setModifyId(item.getModifyId());
                }
                pageTextDao.update(existedItem);
            }
        }

        // All pages are pulled before the push phase begins.
        if (hasMorePages(pullResponseBody.count())) {
            pullNextPage();
        } else {
            uploadModifiedPageTexts();
        }
    }

    /**
     * Accepted items replace their local rows with the modified flag and initial-delta flag
     * cleared, which removes them from the next upload query.
     */
    @Override
    protected void applyPush(JSONObject data, int pushTypeCode) {
        Gson gson = WMApplication.getInstance().getGson();
        PageTextPushResponseBody pushResponseBody = gson.fromJson(data.optJSONObject("body").toString(),
                PageTextPushResponseBody.class);
        PageTextData pageTextData = pushResponseBody.getData();
        if (pageTextData != null) {
            List<PageText> list = pageTextData.getSuccess();
            if (list != null) {
                for (PageText item : list) {
                    PageText existedItem = findExistingPageText(item);
                    if (existedItem == null) {
                        continue;
                    }
                    item.setId(existedItem.getId());
                    item.setLocalPageId(existedItem.getLocalPageId());
                    item.setModified(false);
                    item.setInitPageDelta(false);

                    // Detaching the cached entity lets update write the new instance under the
                    // same key instead of the stale one held in the session.
                    pageTextDao.detach(existedItem);
                    pageTextDao.update(item);
                }
            }
        }
        // Always uploads again. The cycle ends when the query finds no modified rows.
        uploadModifiedPageTexts();
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // getAndSet consumes the refresh request, so a forced refresh applies to one finished
        // cycle only.
        boolean hasChange = refreshRequested.getAndSet(false) || hasNewData;
        hasNewData = false;
        EventBusHelper.postEvent(new LockFlag(hasChange));
        if (hasChange) {
            WMNoteAppWidgetProvider.updateWidgets(WMApplication.getInstance());
        }
        // Page deltas and attachments are pulled only after the texts have finished syncing.
        PageDeltaSyncTask pageDeltaSyncer = SyncManager.getInstance().findAction(PageDeltaSyncTask.class);
        if (pageDeltaSyncer != null) {
            pageDeltaSyncer.pullNextPage();
        }
        PageAttachmentSync attachmentSyncer = SyncManager.getInstance().findAction(PageAttachmentSync.class);
        if (attachmentSyncer != null) {
            attachmentSyncer.pullNextPage();
        }
    }


    /**
     * Starts a pull. Passing true makes the next onSyncFinished report a change and update widgets
     * even when no new data arrived.
     */
    public final void requestRefresh(boolean refresh) {
        refreshRequested.set(refresh);
        pullNextPage();
    }

    @Override
    public int getSyncType() {
        return SyncType.PAGE_TEXT_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int typeCode) {
        return SyncType.PAGE_TEXT_FETCH.getCode() == typeCode;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int typeCode) {
        return SyncType.PAGE_TEXT_PULL.getCode() == typeCode;
    }

    @Override
    protected boolean isPushCode(int typeCode) {
        return SyncType.PAGE_TEXT_PUSH.getCode() == typeCode;
    }

    @Override
    protected void applyLocal(JSONObject data, int localTypeCode) {}

    @Override
    public void pullNextPage() {
        long modifyId = getLastModifyId();
        requestPullFrom(SyncType.PAGE_TEXT_PULL, modifyId);
    }

    /**
     * Type erasure makes the cast a no-op, so checked exceptions pass through undeclared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
