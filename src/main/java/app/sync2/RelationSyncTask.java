/*
 * Syncs note relations both ways and, when done, hands control on to a PageSync action. applyPull
 * merges each pulled page into the relation table, requests the next page while more remain, then
 * starts pushModified. Each push reply is applied in applyPush, which pushes again only if it
 * confirmed rows. onSyncFinished posts a ReadFlag with the accumulated hasNewData, clears it and
 * asks PageSync for its next page, so relation sync is one step in a chain.
 */
package app.sync2;

import app.base.util.UserSession;
import app.state.ReadFlag;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.assistant.android.sync.gson.RelationData;
import cn.cynevik.assistant.android.sync.gson.RelationPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.RelationPushResponseBody;
import cn.cynevik.calendar.android.dao.RelationDao;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RelationSyncTask 负责 Relation 数据的同步，继承 BaseSyncTask，
 * 提供 Pull/Push 及推送本地变更的逻辑。
 */
public final class RelationSyncTask extends BaseSyncTask {

    /**
     * 关联Dao，用于访问 relation 表。
     */
    private final RelationDao relationDao =
            WMApplication.getInstance().getDaoSession().getRelationDao();

    // ========== 抽象方法实现 ==========

    /**
     * 判断是否为 relation 的拉取命令码。
     */
    @Override
    protected boolean isPullCode(int code) {
        return code == SyncType.RELATION_PULL.getCode();
    }

    /**
     * 判断是否为 relation 的推送命令码。
     */
    @Override
    protected boolean isPushCode(int code) {
        return code == SyncType.RELATION_PUSH.getCode();
    }

    /**
     * 判断是否为 relation 的本地命令码。
     */
    @Override
    protected boolean isLocalCode(int code) {
        return code == SyncType.RELATION_FETCH.getCode();
    }

    /**
     * 以 relation 表的最大 modifyId 作为分页游标。
     */
    @Override
    public long getLastModifyId() {
        return getMaxModifyId();
    }

    /**
     * 请求下一页时从 relation modifyId 开始再走一次 flow。
     */
    @Override
    public void pullNextPage() {
        long from = getMaxModifyId();
        requestPullFrom(SyncType.RELATION_PULL, from);
    }

    /**
     * 推送本地已修改的关联关系。若没有变更则直接完成同步。
     */
    public void pushModified() {
        // gson.toJson and new JSONObject can fail, the latter with the checked JSONException; the
        // catch rethrows any failure unchanged through sneakyThrow.
        try {
            List<Relation> list = queryModifiedRelations(pageSize);
            if (!list.isEmpty()) {
                JSONArray array = new JSONArray();
                // The same Gson instance parses the responses, so field names match both ways.
                Gson gson = WMApplication.getInstance().getGson();
                for (Relation relation : list) {
                    // Each relation goes through the app's Gson and is parsed back into a
                    // JSONObject, so the pushed fields are exactly those Gson writes.
                    JSONObject object = new JSONObject(gson.toJson(relation));
                    array.put(object);
                }
                sendArray(SyncType.RELATION_PUSH, array);
            } else {
                // With nothing modified the sync ends at once, whether reached from the last pull
                // page or from a push reply.
                onSyncFinished();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * relation 任务不支持批量，返回 false。
     */
    @Override
    public boolean supportsBatch() {
        return false;
    }

    /**
     * 对外暴露的命令码。
     */
    @Override
    public int getSyncType() {
        return SyncType.RELATION_FETCH.getCode();
    }

    /**
     * 存在被修改的关联记录时需要同步。
     */
    @Override
    public boolean hasPendingChanges() {
        return relationDao.queryBuilder()
                .where(RelationDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(RelationDao.Properties.Modified.eq(true))
                .count() > 0;
    }

    // ========== Pull 处理逻辑 ==========

    /**
     * 解析拉取返回的关联列表，逐条新增或更新，并根据 modify id/状态决定最终内容。
     */
    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        Gson gson = WMApplication.getInstance().getGson();
        RelationPullResponseBody body = gson.fromJson(
                jsonObject.optJSONObject("body").toString(),
                RelationPullResponseBody.class);

        if (!body.isOk()) {
            throw new SyncException(SyncType.RELATION_PULL, body.getErrmsg());
        }

        // Once any page returned items the flag stays true until onSyncFinished clears it.
        hasNewData = hasNewData || body.count() > 0;

        List<Relation> list = body.getData();
        if (list != null) {
            for (Relation remote : list) {
                // A pulled row with a positive id is matched by that id, otherwise by relationId,
                // always within its own user.
                Relation local = findExisting(remote);
                if (local == null) {
                    // Unlike the update branches, the server row is inserted exactly as received.
                    relationDao.insert(remote);
                } else if (!local.getModified()) {
                    // With no local edits the server copy wins and takes the local key, so update
                    // replaces the same row.
                    remote.setId(local.getId());
                    relationDao.update(remote);
                } else {
                    // Local edits win, but modifyId only rises: local 4 and remote 8 give 8, while
                    // local 4 and remote 2 keep 4, so the pull cursor still advances.
                    if (remote.getModifyId() > local.getModifyId()) {
                        local.setModifyId(remote.getModifyId());
                    }
                    relationDao.update(local);
                }
            }
        }

        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            pushModified();
        }
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
        // 本地关联不需要特殊处理
    }

    // ========== Push 处理逻辑 ==========

    /**
     * 将成功的推送结果映射到本地 relation，并重新查询未完成的关系继续推送。
     */
    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        Gson gson = WMApplication.getInstance().getGson();
        RelationPushResponseBody body = gson.fromJson(
                jsonObject.optJSONObject("body").toString(),
                RelationPushResponseBody.class);
        RelationData data = body.getData();
        // Counts success entries that matched a local row; unmatched entries are skipped and not
        // counted.
        int confirmed = 0;

        if (data != null && data.getSuccess() != null) {
            for (Relation success : data.getSuccess()) {
                Relation local = findExisting(success);
                if (local == null) {
                    continue;
                }
                success.setId(local.getId());
                // Clearing modified drops the row from queryModifiedRelations and
                // hasPendingChanges, so the next pushModified sends only rows not yet confirmed.
                success.setModified(false);
                relationDao.update(success);
                confirmed++;
            }
        }

        // Continue only while the server confirms rows; otherwise the same batch would repeat.
        if (confirmed > 0) {
            pushModified();
        } else {
            onSyncFinished();
        }
    }

    // ========== 辅助方法 ==========

    /**
     * 发送同步事件并重置标记，然后触发 PageSync 拉取下一页。
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // The ReadFlag is built from hasNewData before it is reset, so it reports this sync's
        // pulls.
        EventBusHelper.postEvent(new ReadFlag(hasNewData));
        // 同步完成后重置变量
        hasNewData = false;

        // If no PageSync action is found, finishing stops here; otherwise its pullNextPage runs
        // right after this task ends.
        PageSync pageSync = SyncManager.getInstance().findAction(PageSync.class);
        if (pageSync != null) {
            pageSync.pullNextPage();
        }
    }

    /**
     * 通过本地 id 或 relationId 寻找本地记录。
     */
    private Relation findExisting(Relation relation) {
        Long id = relation.getId();
        // A null id counts as 0: an id of 15 is matched by primary key, while null, 0 or negative
        // ids fall back to relationId.
        if ((id != null ? id : 0) > 0) {
            return relationDao.queryBuilder()
                    .where(RelationDao.Properties.UserId.eq(relation.getUserId()))
                    .where(RelationDao.Properties.Id.eq(relation.getId()))
                    .unique();
        }
        return relationDao.queryBuilder()
                .where(RelationDao.Properties.UserId.eq(relation.getUserId()))
                .where(RelationDao.Properties.RelationId.eq(relation.getRelationId()))
                .unique();
    }

    /**
     * 获取当前用户 relation 表中最大的 modifyId，作为下一轮增量同步的游标。
     */
    private long getMaxModifyId() {
        // limit(1) after descending order leaves at most one row, so unique() returns that top row
        // or null, and null gives cursor 0.
        Relation maxModifyRelation = relationDao.queryBuilder()
                .where(RelationDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .orderDesc(RelationDao.Properties.ModifyId)
                .limit(1)
                .unique();
        return maxModifyRelation != null ? maxModifyRelation.getModifyId() : 0;
    }

    /**
     * 查询最多 limit 条 is_modified == true 的 relation，准备 push 到服务端。
     */
    private List<Relation> queryModifiedRelations(int limit) {
        List<Relation> list = relationDao.queryBuilder()
                .where(RelationDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(RelationDao.Properties.Modified.eq(true))
                .limit(limit)
                .list();
        // The null check makes sure callers always get a list, empty when no rows match.
        return list != null ? list : Collections.emptyList();
    }

    // 原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the caught throwable is thrown as is
        // and the method never returns normally.
        throw (T) thrown;
    }
}
