/*
 * Pulls page delta records from the server into local storage and sends nothing back through this
 * task. pullNextPage requests rows above the highest stored modify id. applyPull maps each delta's
 * server page id to a local page, then inserts, overwrites or only patches the local delta
 * depending on whether that delta has unsent edits. After the last page, pushPending announces
 * pending deltas by event, skipping the page open in NoteMarkdownPageFragment, and ends the cycle.
 */
package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageDelta;
import cn.cynevik.assistant.android.notes.fragment.NoteMarkdownPageFragment;
import cn.cynevik.assistant.android.sync.gson.PageDeltaPullResponseBody;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PageDeltaDao;

import app.base.util.UserSession;
import app.state.IndexedTime;
import app.state.PageDeltaHolder;
import app.sync.SyncException;
import app.sync.SyncType;

import app.util.EventBusHelper;

import java.util.List;

import org.json.JSONObject;

public final class PageDeltaSyncTask extends BaseSyncTask {

    private final PageDeltaDao deltaDao = WMApplication.getInstance().getDaoSession().getPageDeltaDao();
    private final PageDao pageDao = WMApplication.getInstance().getDaoSession().getPageDao();

    @Override
    public int getSyncType() {
        return SyncType.PAGE_DELTA_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.PAGE_DELTA_FETCH.getCode() == code;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.PAGE_DELTA_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        // Returns false for every code, because this task has no push request type.
        return false;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    public long getLastModifyId() {
        return latestModifyId();
    }

    // ==================== helpers ====================

    private long latestModifyId() {
        List<PageDelta> list = deltaDao.queryBuilder()
                .where(PageDeltaDao.Properties.UserId.eq(UserSession.getUserIdLong()))
                .orderDesc(PageDeltaDao.Properties.ModifyId)
                .limit(1).list();
        // Returns 0 when the user has no deltas, so the first pull starts from 0.
        return list.isEmpty() ? 0 : list.get(0).getModifyId();
    }

    private List<PageDelta> findPendingDeltas() {
        // Deltas whose server PageId is still 0 are left out.
        return deltaDao.queryBuilder()
                .where(PageDeltaDao.Properties.UserId.eq(UserSession.getUserIdLong()))
                .where(PageDeltaDao.Properties.PageId.notEq(0))
                .where(PageDeltaDao.Properties.Modified.eq(true))
                .list();
    }

    private PageDelta findDeltaByLocalPageId(long localPageId, long userId) {
        return deltaDao.queryBuilder()
                .where(PageDeltaDao.Properties.LocalPageId.eq(localPageId))
                .where(PageDeltaDao.Properties.UserId.eq(userId))
                .limit(1).unique();
    }

    private void insertDelta(PageDelta delta) {
        // Clears the key and re-derives localPageId from the server page id. The value becomes 0
        // when no local page exists.
        delta.setId(null);
        var page = findPage(delta.getPageId(), delta.getUserId());
        Long localPageId = page != null ? page.getId() : null;
        delta.setLocalPageId(localPageId != null ? localPageId : 0);
        deltaDao.insert(delta);
    }

    private void updateDelta(PageDelta delta) {
        deltaDao.update(delta);
    }

    private Page findPage(long serverPageId, long userId) {
        return pageDao.queryBuilder()
                .where(PageDao.Properties.PageId.eq(serverPageId))
                .where(PageDao.Properties.UserId.eq(userId))
                .limit(1).unique();
    }

    // ==================== push ====================

    public void pushPending() {
        for (var delta : findPendingDeltas()) {
            // The delta for the currently open page is skipped. Other pending deltas go to
            // subscribers as PageDeltaHolder events, and nothing is sent over the network here.
            if (delta.getPageId() != NoteMarkdownPageFragment.currentPageId) {
                EventBusHelper.postEvent(new PageDeltaHolder(delta));
            }
        }
        // The cycle finishes straight away, whatever subscribers do with the events.
        onSyncFinished();
    }

    @Override
    public boolean hasPendingChanges() {
        // Unlike findPendingDeltas, this count also includes deltas whose PageId is 0.
        return deltaDao.queryBuilder()
                .where(PageDeltaDao.Properties.UserId.eq(UserSession.getUserIdLong()))
                .where(PageDeltaDao.Properties.Modified.eq(true))
                .count() > 0;
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {}

    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        var gson = WMApplication.getInstance().getGson();
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        var body = gson.fromJson(jsonBody.toString(), PageDeltaPullResponseBody.class);

        if (!body.isOk()) throw new SyncException(SyncType.PAGE_DELTA_PULL, body.getErrmsg());

        hasNewData = hasNewData || body.count() > 0;
        List<PageDelta> dataList = body.getData();
        if (dataList != null) {
            for (PageDelta delta : dataList) {
                // 服务端返回的 page_id 是服务端 id，转换为本地 id
                var page = findPage(delta.getPageId(), delta.getUserId());
                // Deltas for pages that are not stored locally are not saved.
                if (page != null) {
                    var local = findDeltaByLocalPageId(page.getId(), delta.getUserId());
                    if (local == null) {
                        delta.setLocalPageId(page.getId());
                        // A new delta starts with base and client both equal to the server text
                        // and clientVersion equal to the server version, meaning it has no local
                        // edits.
                        delta.setBase(delta.getServer());
                        delta.setClient(delta.getServer());
                        delta.setClientVersion(delta.getVersion());
                        insertDelta(delta);
                    } else {
                        if (!local.getModified()) {
                            // Not modified locally, so the server values replace the row under its
                            // existing key.
                            delta.setId(local.getId());
                            delta.setLocalPageId(page.getId());
                            delta.setBase(delta.getServer());
                            delta.setClient(delta.getServer());
                            delta.setClientVersion(delta.getVersion());
                            updateDelta(delta);
                        } else {
                            // 本地有修改：只补 deltaId 和 pageId
                            if (local.getDeltaId() == 0) {
                                local.setDeltaId(delta.getDeltaId());
                                local.setPageId(delta.getPageId());
                                updateDelta(local);
                            }
                        }
                    }
                }
                // Runs even when no local page matched, telling the open page the response code
                // and its page id.
                if (delta.getPageId() == NoteMarkdownPageFragment.currentPageId) {
                    EventBusHelper.postEvent(new IndexedTime(code, delta.getPageId()));
                }
            }
        }

        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            // pushPending runs only after the last page has been merged.
            pushPending();
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {}

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // Only the flag is reset. No change event is posted from this task.
        hasNewData = false;
    }

    @Override
    public void pullNextPage() {
        // The watermark is recomputed for every page from the stored deltas.
        var modifyId = latestModifyId();
        requestPullFrom(SyncType.PAGE_DELTA_PULL, modifyId);
    }
}
