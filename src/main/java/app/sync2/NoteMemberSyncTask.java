/*
 * Pulls share-member history from the server page by page and mirrors it into the local
 * note-member table. applyPull parses each page and upserts every item keyed by history id and
 * user id, then either requests the next page or finishes the sync. The paging cursor is the
 * largest modify_id among the current user's stored rows, so each request resumes after what is
 * already saved. Push and local codes are not handled: isPushCode never matches and both apply
 * hooks are empty.
 */
package app.sync2;

import app.base.util.UserSession;
import app.sync.SyncException;
import app.sync.SyncType;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.assistant.android.sync.gson.NoteMemberHistoryPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.NoteMemberItem;
import cn.cynevik.calendar.android.dao.NoteMemberEntityDao;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public final class NoteMemberSyncTask extends BaseSyncTask {

    private final NoteMemberEntityDao noteMemberDao = WMApplication.getInstance().getDaoSession().getNoteMemberEntityDao();

    // ==================== Pull 实现 ====================

    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        JSONObject body = jsonObject.optJSONObject("body");
        var responseBody = new Gson().fromJson(body.toString(), NoteMemberHistoryPullResponseBody.class);
        // A non-OK response aborts with SyncException before anything is stored or another page is
        // requested.
        if (!responseBody.isOk()) {
            throw new SyncException(SyncType.SHARE_MEMBER_HISTORY_PULL, responseBody.getErrmsg());
        }
        // ORed so that once any page brought items, later empty pages cannot clear the flag.
        hasNewData = hasNewData || responseBody.count() > 0;
        List<NoteMemberItem> list = responseBody.getData();
        if (list != null) {
            for (NoteMemberItem item : list) {
                // The history id and user id pair acts as a key: greenDAO's unique() returns null
                // when nothing matches and throws when more than one row does.
                NoteMemberEntity byId = findByHistoryId(item.getHistoryId(), item.getUserId());
                if (byId == null) {
                    insertMember(item.toEntity());
                } else {
                    NoteMemberEntity it = item.toEntity();
                    // Copying the local primary key onto the server's version makes update
                    // overwrite the existing row instead of adding one.
                    it.setId(byId.getId());
                    updateMember(it);
                }
            }
        }
        if (hasMorePages(responseBody.count())) {
            pullNextPage();
        } else {
            onSyncFinished();
        }
    }

    private void insertMember(NoteMemberEntity noteMember) {
        // Clearing the id lets the database assign a new key rather than take one from the server
        // data.
        noteMember.setId(null);
        noteMemberDao.insert(noteMember);
    }

    private NoteMemberEntity findByHistoryId(long historyId, int userId) {
        return noteMemberDao.queryBuilder()
                .where(NoteMemberEntityDao.Properties.History_id.eq(historyId))
                .where(NoteMemberEntityDao.Properties.User_id.eq(userId))
                .unique();
    }

    private long getMaxModifyId() {
        List<NoteMemberEntity> list = noteMemberDao.queryBuilder()
                .where(NoteMemberEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(NoteMemberEntityDao.Properties.Modify_id)
                .limit(1)
                .list();
        // Example: stored modify ids 3, 7 and 12 give 12; an empty table gives 0, so the first
        // pull starts from the beginning.
        return list.isEmpty() ? 0 : list.get(0).getModify_id();
    }

    private void updateMember(NoteMemberEntity noteMember) {
        noteMemberDao.update(noteMember);
    }

    // ==================== BaseSyncTask 抽象方法 ====================

    @Override
    public int getSyncType() {
        return SyncType.SHARE_MEMBER_HISTORY_FETCH.getCode();
    }

    @Override
    public boolean hasPendingChanges() {
        return false;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.SHARE_MEMBER_HISTORY_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return false;
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.SHARE_MEMBER_HISTORY_FETCH.getCode() == code;
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        // no push
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
        // no local
    }

    @Override
    public long getLastModifyId() {
        return getMaxModifyId();
    }

    @Override
    public void pullNextPage() {
        requestPullFrom(SyncType.SHARE_MEMBER_HISTORY_PULL, getMaxModifyId());
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

}
