/*
 * Pulls goal-template favorites from the server page by page, merges them into the local table,
 * and then pushes locally modified favorites in batches. pullNextPage asks for rows newer than the
 * highest local modify_id. applyPull merges each page, then either requests another page or starts
 * the push. applyPush writes back the rows the server accepted and pushes again until no row is
 * applied or none remain; onSyncFinished then posts an EnabledFlag and starts the GoalDaySyncTask
 * pull. hasNewData is shared by every page and cleared only when the sync finishes, and every
 * query is limited to one user id.
 */
package app.sync2;

import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.GoalTemplateFavoritesData;
import cn.cynevik.assistant.android.sync.gson.GoalTemplateFavoritesItem;
import cn.cynevik.assistant.android.sync.gson.GoalTemplateFavoritesPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.GoalTemplateFavoritesPushResponseBody;
import cn.cynevik.calendar.android.dao.GoalTemplateFavoritesDao;

import app.base.util.UserSession;

import app.state.EnabledFlag;

import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import app.util.EventBusHelper;

public final class GoalTemplateFavoritesSyncer extends BaseSyncTask {

    private final GoalTemplateFavoritesDao favoritesDao;

    public GoalTemplateFavoritesSyncer() {
        // The DAO is taken from the application's dao session once, so the application instance
        // must exist before this syncer is built.
        this.favoritesDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
    }

    @Override
    public int getSyncType() {
        // The sync type is the fetch code, the same one isLocalCode accepts, while pull and push
        // responses are told apart by their own codes.
        return SyncType.GOAL_FAVORITE_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.GOAL_FAVORITE_FETCH.getCode() == code;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.GOAL_FAVORITE_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.GOAL_FAVORITE_PUSH.getCode() == code;
    }

    @Override
    protected void applyLocal(JSONObject jsonObj, int code) {

    }

    @Override
    protected void applyPull(JSONObject jsonObj, int code) throws SyncException {
        JSONObject body = jsonObj.optJSONObject("body");
        // The response body is parsed with Gson into a typed response, and isOk decides between
        // merging and throwing.
        GoalTemplateFavoritesPullResponseBody response = new Gson().fromJson(body.toString(), GoalTemplateFavoritesPullResponseBody.class);
        if (response.isOk()) {
            // The OR keeps the flag set across pages, so a later empty page cannot clear what an
            // earlier page reported.
            hasNewData = hasNewData || response.count() > 0;
            List<GoalTemplateFavoritesItem> list = response.getData();
            if (list != null) {
                Iterator<GoalTemplateFavoritesItem> it = list.iterator();
                while (it.hasNext()) {
                    GoalTemplateFavoritesItem item = it.next();
                    // Server rows are matched to local rows by server favorite id and user. There
                    // are four cases: no match inserts the row; an unmodified local row is
                    // replaced by the server copy; a locally modified row keeps its edits; and if
                    // the server's modify_id is higher, that row also takes the server's
                    // modify_id.
                    GoalTemplateFavorites localFavorite = findByServerFavoriteId(item.getServerId(), item.getUserId());
                    if (localFavorite == null) {
                        insertFavorites(item.toEntity());
                    } else if (!localFavorite.getIs_modified()) {
                        GoalTemplateFavorites newFavorite = item.toEntity();
                        // The server copy takes the local primary key, so update overwrites the
                        // existing row instead of adding a second one.
                        newFavorite.setId(localFavorite.getId());
                        updateFavorites(newFavorite);
                    } else if (item.getModifyId() > localFavorite.getModify_id()) {
                        localFavorite.setModify_id(item.getModifyId());
                        updateFavorites(localFavorite);
                    } else {
                        updateFavorites(localFavorite);
                    }
                    item.isDeleted();
                }
            }
            // Pages are pulled until hasMorePages says no more remain, and only then does the push
            // phase start, so local edits go out after all server changes are merged.
            if (hasMorePages(response.count())) {
                pullNextPage();
            } else {
                pushModifiedFavorites();
            }
        } else {
            // A response that is not ok aborts the sync with the server's error message, and no
            // push is started.
            throw new SyncException(SyncType.GOAL_FAVORITE_PULL, response.getErrmsg());
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObj, int code) {
        // The push response has no ok check. Whatever is in the success list is applied, and the
        // next batch is pushed only when at least one row was applied.
        JSONObject body = jsonObj.optJSONObject("body");
        GoalTemplateFavoritesPushResponseBody pushResponse = new Gson().fromJson(body.toString(), GoalTemplateFavoritesPushResponseBody.class);
        GoalTemplateFavoritesData data = pushResponse.getData();
        boolean applied = false;
        if (data != null) {
            List<GoalTemplateFavoritesItem> list = data.getSuccess();
            if (list != null) {
                Iterator<GoalTemplateFavoritesItem> it = list.iterator();
                while (it.hasNext()) {
                    GoalTemplateFavoritesItem item = it.next();
                    // The server returns the local id it was sent, so accepted rows are found by
                    // local id and user.
                    GoalTemplateFavorites localFavorite = findByLocalId(item.getLocalId(), item.getUserId());
                    // A row is overwritten with the server's version only when the item is not
                    // marked dirty (isDirty != 1); other items are skipped and do not count as
                    // applied.
                    if (localFavorite != null && item.isDirty() != 1) {
                        updateFavorites(item.toEntity());
                        applied = true;
                    }
                }
            }
        }
        // Calling push again after each response drains modified rows in batches of pageSize.
        // onSyncFinished runs once the query returns none, or when a response applied no row.
        if (applied) {
            pushModifiedFavorites();
        } else {
            onSyncFinished();
        }
    }

    @Override
    protected void onSyncFinished() {
        // The base class's finish step runs before the flag is posted and reset.
        super.onSyncFinished();
        EventBusHelper.postEvent(new EnabledFlag(hasNewData));
        // The flag is reset after posting so the next sync starts from false.
        hasNewData = false;
        // The goal-day sync is started after favorites finish, but only if the sync manager has
        // that task registered.
        GoalDaySyncTask goalDaySyncActionBase = SyncManager.getInstance().findAction(GoalDaySyncTask.class);
        if (goalDaySyncActionBase != null) {
            goalDaySyncActionBase.pullNextPage();
        }
    }

    @Override
    public void pullNextPage() {
        // The pull starts after the highest local modify_id, which is 0 when the user has no rows,
        // so the first sync asks for everything.
        long modifyId = getLatestModifyId();
        requestPullFrom(SyncType.GOAL_FAVORITE_PULL, modifyId);
    }

    @Override
    public boolean hasPendingChanges() {
        // Pending changes are the current user's rows whose modified flag is set.
        long count = favoritesDao.queryBuilder()
                .where(GoalTemplateFavoritesDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalTemplateFavoritesDao.Properties.Is_modified.eq(1))
                .count();
        return count > 0;
    }

    @Override
    public long getLastModifyId() {
        return getLatestModifyId();
    }

    /**
     * Up to pageSize modified rows are sent in one array. An empty query ends the sync here, which
     * also ends the push loop started by applyPush.
     */
    public void pushModifiedFavorites() {
        List<GoalTemplateFavorites> list = getModifiedFavorites();
        if (!list.isEmpty()) {
            final JSONArray jsonArray = new JSONArray();
            for (GoalTemplateFavorites favorite : list) {
                JSONObject jsonObject = toJson(favorite);
                jsonArray.put(jsonObject);
            }
            sendArray(SyncType.GOAL_FAVORITE_PUSH, jsonArray);
        } else {
            onSyncFinished();
        }
    }

    private long getLatestModifyId() {
        List<GoalTemplateFavorites> list = favoritesDao.queryBuilder()
                .where(GoalTemplateFavoritesDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(GoalTemplateFavoritesDao.Properties.Modify_id)
                .limit(1)
                .list();
        // Rows are sorted by modify_id, largest first, and limited to one; for example, stored ids
        // 3, 9 and 4 give 9, and an empty table gives 0.
        return list.isEmpty() ? 0L : list.get(0).getModify_id();
    }

    private List<GoalTemplateFavorites> getModifiedFavorites() {
        int userId = UserSession.getUserIdInt();
        List<GoalTemplateFavorites> favorites = favoritesDao.queryBuilder()
                .where(GoalTemplateFavoritesDao.Properties.User_id.eq(userId))
                .where(GoalTemplateFavoritesDao.Properties.Is_modified.eq(1))
                .limit(pageSize)
                .list();
        return favorites;
    }

    private JSONObject toJson(GoalTemplateFavorites favorite) {
        try {
            JSONObject jsonObject = new JSONObject();
            Long localId = favorite.getId();
            // getId is unboxed, so the row must already have a local id, as rows read from the
            // table do.
            jsonObject.put("_favorite_id", localId.longValue());
            jsonObject.put("favorite_id", favorite.getServer_favorite_id());
            jsonObject.put("template_id", favorite.getTemplate_id());
            jsonObject.put("user_id", favorite.getUser_id());
            jsonObject.put("modify_id", favorite.getModify_id());
            // Booleans are sent as 1 or 0, and null dates below are sent as 0.
            jsonObject.put("_is_modified", favorite.getIs_modified() ? 1 : 0);
            jsonObject.put("is_deleted", favorite.getIs_deleted() ? 1 : 0);
            Date createdOn = favorite.getCreated_on();
            jsonObject.put("created_on", createdOn != null ? createdOn.getTime() : 0L);
            Date updatedOn = favorite.getUpdated_on();
            jsonObject.put("updated_on", updatedOn != null ? updatedOn.getTime() : 0L);
            Date deletedOn = favorite.getDeleted_on();
            jsonObject.put("deleted_on", deletedOn != null ? deletedOn.getTime() : 0L);
            Date modifiedOn = favorite.getModified_on();
            jsonObject.put("modified_on", modifiedOn != null ? modifiedOn.getTime() : 0L);
            return jsonObject;
        } catch (JSONException e) {
            // sneakyThrow rethrows the JSONException unchanged, so this method needs no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    private void insertFavorites(GoalTemplateFavorites favorites) {
        // The id is cleared so the DAO assigns a new local key instead of using whatever id the
        // server item carried.
        favorites.setId(null);
        favoritesDao.insert(favorites);
    }

    private void updateFavorites(GoalTemplateFavorites favorites) {
        favoritesDao.update(favorites);
    }

    private GoalTemplateFavorites findByServerFavoriteId(long serverId, int userId) {
        // Both the user id and the server id must match; unique returns null when no row matches.
        return favoritesDao.queryBuilder()
                .where(GoalTemplateFavoritesDao.Properties.User_id.eq(userId))
                .where(GoalTemplateFavoritesDao.Properties.Server_favorite_id.eq(serverId))
                .unique();
    }

    private GoalTemplateFavorites findByLocalId(long localId, int userId) {
        return favoritesDao.queryBuilder()
                .where(GoalTemplateFavoritesDao.Properties.User_id.eq(userId))
                .where(GoalTemplateFavoritesDao.Properties.Id.eq(localId))
                .unique();
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown as it is, and the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
