/*
 * Keeps note pages in step with the server in a pull-then-push round: pull from the highest local
 * ModifyId, merge each page, then push Modified pages in pageSize batches until a push clears
 * none. A page carries local keys (Id, LocalParentId) and server ids (PageId, ParentId). After
 * every insert or update, helpers fill in whichever half of the parent, child and PageText links
 * is still missing, and after a push they also update PageDelta links. hasNewData records whether
 * any pull returned rows; it is passed to the page-text task when the round finishes and then
 * reset.
 */
package app.sync2;

import app.base.util.UserSession;
import app.goal.cache.PageTags;
import app.state.TimedFlags;
import app.sync.SyncManager;
import app.sync.SyncException;
import app.sync.SyncType;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageDelta;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.sync.gson.PageData;
import cn.cynevik.assistant.android.sync.gson.PagePullResponseBody;
import cn.cynevik.assistant.android.sync.gson.PagePushResponseBody;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PageDeltaDao;
import cn.cynevik.calendar.android.dao.PageTextDao;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

import app.util.EventBusHelper;

public final class PageSync extends BaseSyncTask {

    /**
     * The DAOs come from the application's DAO session when the task is constructed.
     */
    private final PageDao pageDao = WMApplication.getInstance().getDaoSession().getPageDao();
    private final PageTextDao pageTextDao = WMApplication.getInstance().getDaoSession().getPageTextDao();
    private final PageDeltaDao pageDeltaDao = WMApplication.getInstance().getDaoSession().getPageDeltaDao();

    /**
     * Fills a missing server parent id (0 or less) from the parent found by local key. The page is
     * then flagged modified with a fresh timestamp so the repaired link is uploaded. For example,
     * LocalParentId 12 and row 12 with PageId 900 give ParentId 900.
     */
    private void resolveParentId(Page saved) {
        if (saved.getParentId() > 0) return;
        Page parent = pageDao.queryBuilder()
                .where(PageDao.Properties.UserId.eq(saved.getUserId()))
                .where(PageDao.Properties.Id.notEq(0))
                .where(PageDao.Properties.Id.eq(saved.getLocalParentId()))
                .limit(1).unique();
        if (parent == null) return;
        saved.setParentId(parent.getPageId());
        saved.setModified(true);
        saved.setModifiedOn(System.currentTimeMillis());
        pageDao.update(saved);
    }

    /**
     * Attaches this page's local key to a text row that knows the page's server id but has no
     * local link yet. Folders and pages without a server id are skipped.
     */
    private void linkTextLocalPageId(Page saved) {
        if (saved.getFolder()) return;
        if (saved.getPageId() == 0) return;
        PageText pageText = pageTextDao.queryBuilder()
                .where(PageTextDao.Properties.UserId.eq(saved.getUserId()))
                .where(PageTextDao.Properties.LocalPageId.eq(0))
                .where(PageTextDao.Properties.PageId.eq(saved.getPageId()))
                .unique();
        if (pageText == null) return;
        pageText.setLocalPageId(saved.getId());
        pageTextDao.update(pageText);
    }

    /**
     * The reverse link: text created locally against this page's key receives the server page id
     * and is flagged modified, with both timestamps set, for upload.
     */
    private void linkTextPageId(Page saved) {
        if (saved.getFolder()) return;
        PageText pageText = pageTextDao.queryBuilder()
                .where(PageTextDao.Properties.UserId.eq(saved.getUserId()))
                .where(PageTextDao.Properties.PageId.eq(0))
                .where(PageTextDao.Properties.LocalPageId.eq(saved.getId()))
                .unique();
        if (pageText == null) return;
        pageText.setPageId(saved.getPageId());
        pageText.setModified(true);
        pageText.setModifiedOn(System.currentTimeMillis());
        pageText.setUpdatedOn(System.currentTimeMillis());
        pageTextDao.update(pageText);
    }

    /**
     * Prefers the local key when it is positive and otherwise matches the server PageId. An Id of
     * 5 looks up row 5, while a null Id looks up by PageId.
     */
    private Page findExistingPage(Page saved) {
        if (saved.getId() != null && saved.getId() > 0) {
            return pageDao.queryBuilder()
                    .where(PageDao.Properties.UserId.eq(saved.getUserId()))
                    .where(PageDao.Properties.Id.eq(saved.getId()))
                    .unique();
        }
        return pageDao.queryBuilder()
                .where(PageDao.Properties.UserId.eq(saved.getUserId()))
                .where(PageDao.Properties.PageId.eq(saved.getPageId()))
                .unique();
    }

    /**
     * Clearing the id makes greenDAO assign a new key, which the helpers below then query by.
     * Links are repaired in a fixed order: own local parent first, then children on both id sides,
     * then text rows.
     */
    private void insertNewPage(Page saved) {
        saved.setId(null);
        pageDao.insert(saved);
        resolveLocalParentId(saved);
        updateChildParentIds(saved);
        updateChildLocalParents(saved);
        linkTextLocalPageId(saved);
        linkTextPageId(saved);
    }

    /**
     * Runs after a push has given the page a server id. Deltas recorded against the local key
     * receive that id, are flagged modified and are written in one transaction.
     */
    private void updateDeltaPageIds(Page page) {
        if (page.getFolder()) return;
        List<PageDelta> deltas = pageDeltaDao.queryBuilder()
                .where(PageDeltaDao.Properties.UserId.eq(page.getUserId()))
                .where(PageDeltaDao.Properties.PageId.eq(0))
                .where(PageDeltaDao.Properties.LocalPageId.eq(page.getId()))
                .list();
        if (deltas != null) {
            for (PageDelta delta : deltas) {
                delta.setPageId(page.getPageId());
                delta.setModified(true);
            }
            pageDeltaDao.updateInTx(deltas);
        }
    }

    /**
     * Writes the row first, then runs the same repairs as an insert plus resolveParentId. Some
     * helpers may write the row again.
     */
    private void updateExistingPage(Page page) {
        pageDao.update(page);
        resolveParentId(page);
        resolveLocalParentId(page);
        updateChildParentIds(page);
        updateChildLocalParents(page);
        linkTextLocalPageId(page);
        linkTextPageId(page);
    }

    /**
     * Children that know this page's server id but not its local key receive the key. This link is
     * local only, so the children are not flagged for upload.
     */
    private void updateChildLocalParents(Page page) {
        if (page.getPageId() == 0) return;
        List<Page> children = pageDao.queryBuilder()
                .where(PageDao.Properties.UserId.eq(page.getUserId()))
                .where(PageDao.Properties.LocalParentId.eq(0))
                .where(PageDao.Properties.ParentId.eq(page.getPageId()))
                .list();
        if (children.isEmpty()) return;
        for (Page child : children) {
            child.setLocalParentId(page.getId());
        }
        pageDao.updateInTx(children);
    }

    /**
     * Children created under this page before it had a server id receive it now. Each child is
     * flagged modified for upload before the batch update.
     */
    private void updateChildParentIds(Page page) {
        List<Page> children = pageDao.queryBuilder()
                .where(PageDao.Properties.UserId.eq(page.getUserId()))
                .where(PageDao.Properties.ParentId.eq(0))
                .where(PageDao.Properties.LocalParentId.eq(page.getId()))
                .list();
        if (children.isEmpty()) return;
        for (Page child : children) {
            child.setParentId(page.getPageId());
            PageTags.markModified(child);
        }
        pageDao.updateInTx(children);
    }

    /**
     * Fills a missing local parent key from the page whose PageId equals ParentId. The notEq(0)
     * condition keeps a root page (ParentId 0) from matching pages that have no server id yet. The
     * value is local only, so the page is not flagged modified.
     */
    private void resolveLocalParentId(Page saved) {
        if (saved.getLocalParentId() > 0) return;
        Page parentPage = pageDao.queryBuilder()
                .where(PageDao.Properties.UserId.eq(saved.getUserId()))
                .where(PageDao.Properties.PageId.notEq(0))
                .where(PageDao.Properties.PageId.eq(saved.getParentId()))
                .limit(1).unique();
        if (parentPage == null) return;
        saved.setLocalParentId(parentPage.getId());
        pageDao.update(saved);
    }

    @Override
    public int getSyncType() {
        return SyncType.PAGE_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.PAGE_FETCH.getCode() == code;
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int userId) {
    }

    @Override
    public void pullNextPage() {
        // Asks for server changes after the highest local ModifyId.
        requestPullFrom(SyncType.PAGE_PULL, getLastModifyId());
    }

    /**
     * Serializes each whole Page with the application's Gson and re-parses it into a JSONObject
     * for the batch. An empty selection ends the round. Checked JSON exceptions are rethrown
     * unchanged.
     */
    public void uploadModified() {
        try {
            List<Page> pages = pageDao.queryBuilder()
                    .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                    .where(PageDao.Properties.Modified.eq(true))
                    .limit(pageSize)
                    .list();
            if (!pages.isEmpty()) {
                JSONArray array = new JSONArray();
                Gson gson = WMApplication.getInstance().getGson();
                for (Page page : pages) {
                    JSONObject obj = new JSONObject(gson.toJson(page));
                    array.put(obj);
                }
                sendArray(SyncType.PAGE_PUSH, array);
            } else {
                onSyncFinished();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    public boolean hasPendingChanges() {
        // Counts every modified page without the page limit.
        long count = pageDao.queryBuilder()
                .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(PageDao.Properties.Modified.eq(true))
                .count();
        return count > 0;
    }

    @Override
    public long getLastModifyId() {
        // Returns 0 when the user has no pages, so the first pull starts from 0.
        Page page = pageDao.queryBuilder()
                .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .orderDesc(PageDao.Properties.ModifyId)
                .limit(1).unique();
        return page != null ? page.getModifyId() : 0;
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int userId) throws SyncException {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        PagePullResponseBody body = gson.fromJson(
                Objects.requireNonNull(jsonBody).toString(), PagePullResponseBody.class);
        if (body.isOk()) {
            // OR-ing across pages means a single non-empty page anywhere in the round leaves the
            // flag true.
            hasNewData = hasNewData || body.count() > 0;
            List<Page> data = body.getData();
            if (null != data) {
                for (Page fetchedPage : data) {
                    Page existing = findExistingPage(fetchedPage);

                    if (existing == null) {
                        insertNewPage(fetchedPage);
                        EventBusHelper.postEvent(new TimedFlags(fetchedPage.getId(), false, true));
                    } else if (!existing.getModified()) {
                        fetchedPage.setId(existing.getId());
                        updateExistingPage(fetchedPage);
                        EventBusHelper.postEvent(new TimedFlags(fetchedPage.getId(), false, true));
                    } else {
                        // Raising ModifyId moves the next pull past this change, while the page
                        // stays Modified so its local content is pushed later.
                        if (fetchedPage.getModifyId() > existing.getModifyId()) {
                            existing.setModifyId(fetchedPage.getModifyId());
                        }
                        updateExistingPage(existing);
                        EventBusHelper.postEvent(new TimedFlags(existing.getId(), false, true));
                    }
                }
            }
            // Further pages continue from the updated ModifyId. Once none remain, the push phase
            // begins.
            if (hasMorePages(body.count())) {
                pullNextPage();
            } else {
                uploadModified();
            }
        } else {
            throw new SyncException(SyncType.PAGE_PULL, body.getErrmsg());
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int stateCode) {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        PagePushResponseBody body = gson.fromJson(
                Objects.requireNonNull(jsonBody).toString(), PagePushResponseBody.class);
        if (!body.isOk()) {
            throw sneakyThrow(new SyncException(SyncType.PAGE_PUSH, body.getErrmsg()));
        }
        int cleared = 0;
        PageData data = body.getData();
        if (null != data) {
            List<Page> success = data.getSuccess();
            if (null != success) {
                for (Page resultPage : success) {
                    Page existing = findExistingPage(resultPage);
                    if (existing == null) continue;
                    // Each accepted page takes the local key, drops its Modified flag and keeps
                    // the local LastReadTime instead of the server value. It then gets the same
                    // link repairs, and its deltas receive the server id.
                    resultPage.setId(existing.getId());
                    resultPage.setModified(false);
                    resultPage.setLastReadTime(existing.getLastReadTime());
                    updateExistingPage(resultPage);
                    updateDeltaPageIds(resultPage);
                    EventBusHelper.postEvent(new TimedFlags(resultPage.getId(), true, false));
                    cleared++;
                }
            }
        }
        if (cleared == 0) {
            // Pages the server did not accept stay Modified for the next sync.
            onSyncFinished();
            return;
        }
        // At least one page was cleared, so the next modified batch is sent.
        uploadModified();
    }

    @Override
    protected void onSyncFinished() {
        // The flag is read and reset before the hand-off, so the next round starts from false. A
        // round that pulled 3 pages passes true once.
        super.onSyncFinished();
        boolean hasNew = this.hasNewData;
        this.hasNewData = false;
        PageTextSyncTask textSyncTask = SyncManager.getInstance().findAction(PageTextSyncTask.class);
        if (null != textSyncTask) {
            textSyncTask.requestRefresh(hasNew);
        }
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.PAGE_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.PAGE_PUSH.getCode() == code;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
