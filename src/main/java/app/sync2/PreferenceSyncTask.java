/*
 * Keeps the user's preferences in step between the server, the local preference table and
 * AppPreferences. A sync pulls pages through applyPull, which merges each item, records which
 * preference groups changed, and then either requests the next page or starts pushing.
 * pushModified sends up to pageSize locally modified, non-dirty rows, and each push reply is
 * applied in applyPush before pushModified runs again. An empty query ends the cycle in
 * onSyncFinished. The change flags and hasNewData build up across all pages of one sync and are
 * reported and cleared together when it finishes.
 */
package app.sync2;

import app.analytics.SoundPlayer;
import app.base.util.UserSession;
import app.calendar.subscription.SubscriptionCleaner;
import app.event3.ReloadEvent;
import app.event3.UpdateEvent;
import app.prefs2.AppPreferences;
import app.state.PreferenceSyncEvent;
import app.sync.SyncException;
import app.sync.SyncType;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity;
import cn.cynevik.assistant.android.sync.gson.PreferenceData;
import cn.cynevik.assistant.android.sync.gson.PreferenceItem;
import cn.cynevik.assistant.android.sync.gson.PreferencePullResponseBody;
import cn.cynevik.assistant.android.sync.gson.PreferencePushResponseBody;
import cn.cynevik.calendar.android.dao.PreferenceEntityDao;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreferenceSyncTask extends BaseSyncTask {

    private final PreferenceEntityDao preferenceDao = WMApplication.getInstance().getDaoSession().getPreferenceEntityDao();

    /**
     * Set during pulls when a matching preference arrives, reported in PreferenceSyncEvent and
     * reset in onSyncFinished.
     */
    private boolean personalSignChanged;
    private boolean homeCardChanged;
    private boolean festivalChanged;
    private boolean homeShortcutChanged;
    private boolean quickEntryChanged;
    private boolean homeTabChanged;

    private void insertPreference(PreferenceEntity entity) {
        entity.setId(null);
        preferenceDao.insert(entity);
        // Each write goes to both the table and AppPreferences, so readers of AppPreferences see
        // pulled values as soon as they are stored.
        AppPreferences.INSTANCE.savePreference(entity);
    }

    /**
     * Looks up by local primary key; applyPush calls it with the local id carried by each success
     * item, matching the _preference_id that toJsonObject sends.
     */
    private PreferenceEntity findById(long localId, int userId) {
        return preferenceDao.queryBuilder()
                .where(PreferenceEntityDao.Properties.User_id.eq(userId))
                .where(PreferenceEntityDao.Properties.Id.eq(localId))
                .unique();
    }

    /**
     * Name lookup is the fallback for a preference that exists locally but is not yet linked to a
     * server id.
     */
    private PreferenceEntity findByName(String name, int userId) {
        return preferenceDao.queryBuilder()
                .where(PreferenceEntityDao.Properties.User_id.eq(userId))
                .where(PreferenceEntityDao.Properties.Name.eq(name))
                .unique();
    }

    private PreferenceEntity findByServerId(long serverId, int userId) {
        return preferenceDao.queryBuilder()
                .where(PreferenceEntityDao.Properties.User_id.eq(userId))
                .where(PreferenceEntityDao.Properties.Preference_id.eq(serverId))
                .unique();
    }

    private void updatePreference(PreferenceEntity entity) {
        preferenceDao.update(entity);
        AppPreferences.INSTANCE.savePreference(entity);
    }

    /**
     * The entity must come from the table so that getId() is non-null; dates are sent as epoch
     * milliseconds and missing ones as 0.
     */
    private JSONObject toJsonObject(PreferenceEntity entity) {
        try {
            JSONObject object = new JSONObject();
            object.put("_preference_id", entity.getId().longValue());
            object.put("preference_id", entity.getPreference_id());
            object.put("user_id", entity.getUser_id());
            object.put("name", entity.getName());
            object.put("value", entity.getValue());
            object.put("is_json", entity.getIs_json() ? 1 : 0);
            object.put("modify_id", entity.getModify_id());
            object.put("_is_modified", entity.getIs_modified() ? 1 : 0);
            Date modified_on = entity.getModified_on();
            object.put("modified_on", modified_on != null ? modified_on.getTime() : 0);
            Date created_on = entity.getCreated_on();
            object.put("created_on", created_on != null ? created_on.getTime() : 0);
            Date updated_on = entity.getUpdated_on();
            object.put("updated_on", updated_on != null ? updated_on.getTime() : 0);
            Date deleted_on = entity.getDeleted_on();
            object.put("deleted_on", deleted_on != null ? deleted_on.getTime() : 0);
            object.put("is_deleted", entity.getIs_deleted() ? 1 : 0);
            object.put("is_dirty", entity.getIs_dirty() ? 1 : 0);
            return object;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // ========== 抽象方法实现 ==========

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.PREFERENCE_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.PREFERENCE_PUSH.getCode() == code;
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.PREFERENCE_FETCH.getCode() == code;
    }

    @Override
    public long getLastModifyId() {
        return getMaxModifyId();
    }

    @Override
    public void pullNextPage() {
        // The cursor is recomputed from the table, so items stored from the previous page move it
        // forward.
        long from = getMaxModifyId();
        requestPullFrom(SyncType.PREFERENCE_PULL, from);
    }

    public void pushModified() {
        List<PreferenceEntity> list = queryModifiedPreferences();
        // Example: with a pageSize of 50 and 120 modified rows, this sends 50, and the
        // pushModified that follows the reply sends whatever is still modified and not dirty.
        if (!list.isEmpty()) {
            JSONArray array = new JSONArray();
            for (PreferenceEntity entity : list) {
                array.put(toJsonObject(entity));
            }
            sendArray(SyncType.PREFERENCE_PUSH, array);
        } else {
            // Having nothing to send ends the sync here, both after the last pull page and after
            // the final push reply.
            onSyncFinished();
        }
    }

    @Override
    public int getSyncType() {
        return SyncType.PREFERENCE_FETCH.getCode();
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    @Override
    public boolean hasPendingChanges() {
        // Uses the same filter as queryModifiedPreferences without the page limit, so rows marked
        // dirty by a push reply are not counted as pending.
        return preferenceDao.queryBuilder()
                .where(PreferenceEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PreferenceEntityDao.Properties.Is_modified.eq(true))
                .where(PreferenceEntityDao.Properties.Is_dirty.eq(false))
                .count() > 0;
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        JSONObject body = jsonObject.optJSONObject("body");
        PreferencePullResponseBody responseBody = new Gson().fromJson(
                body.toString(), PreferencePullResponseBody.class);
        if (!responseBody.isOk()) {
            throw new SyncException(SyncType.PREFERENCE_PULL, responseBody.getErrmsg());
        }
        // Stays true once any page in this sync returned items; only onSyncFinished clears it.
        hasNewData = hasNewData || responseBody.count() > 0;
        List<PreferenceItem> list = responseBody.getData();
        if (list != null) {
            for (PreferenceItem item : list) {
                // Matching goes by server id first, then by name; only when both miss is a new row
                // inserted.
                PreferenceEntity byId = findByServerId(item.getServerId(), item.getUserId());
                if (byId == null) {
                    PreferenceEntity byName = findByName(item.getName(), item.getUserId());
                    if (byName == null) {
                        insertPreference(item.toEntity());
                    } else {
                        // A local row without unsaved edits takes the server version whole,
                        // keeping its own primary key so update hits the same row.
                        if (!byName.getIs_modified()) {
                            // 服务器数据更新，使用服务器数据
                            PreferenceEntity remote = item.toEntity();
                            remote.setId(byName.getId());
                            updatePreference(remote);
                        } else {
                            // A row with unsaved edits keeps its value but adopts the server id,
                            // so later pulls match it by id and the next push carries that id in
                            // preference_id.
                            byName.setPreference_id(item.getServerId());
                            // modify_id only rises: local 5 and server 9 give 9, while local 5 and
                            // server 3 keep 5. This moves the pull cursor past the item without
                            // dropping the edit.
                            if (item.getModifyId() > byName.getModify_id()) {
                                byName.setModify_id(item.getModifyId());
                            }
                            updatePreference(byName);
                        }
                    }
                } else {
                    if (!byId.getIs_modified()) {
                        // 服务器数据更新，使用服务器数据
                        PreferenceEntity remote = item.toEntity();
                        remote.setId(byId.getId());
                        updatePreference(remote);
                    } else {
                        if (item.getModifyId() > byId.getModify_id()) {
                            byId.setModify_id(item.getModifyId());
                        }
                        updatePreference(byId);
                    }
                }
                item.isDeleted();
                // The switch runs after the row is saved, which the sound_on branch relies on when
                // it reads AppPreferences; names not listed are only stored. A null name would
                // make this String switch throw NullPointerException.
                switch (item.getName()) {
                    // Flag cases are only recorded here and reported once at the end, while the
                    // event and cleaner cases act immediately, once per matching item.
                    case "personal_sign":
                        personalSignChanged = true;
                        break;
                    case "home_card_set_v3.8":
                        homeCardChanged = true;
                        break;
                    case "every_day_notice_enabled":
                        ReloadEvent.companion.post();
                        break;
                    case "every_day_notification_setting":
                        UpdateEvent.companion.post();
                        break;
                    case "bind_account_setting":
                        SubscriptionCleaner.INSTANCE.removeUnboundAccountsAsync();
                        break;
                    case "subscribe_calendar_setting":
                        SubscriptionCleaner.INSTANCE.removeUnboundSubscriptionsAsync();
                        break;
                    case "quick_entry_setting":
                        quickEntryChanged = true;
                        break;
                    case "home_shortcut_set_v3":
                        homeShortcutChanged = true;
                        break;
                    case "schedule_show_festival":
                        festivalChanged = true;
                        break;
                    case "home_tab_setting_v6":
                        homeTabChanged = true;
                        break;
                    case "sound_on":
                        SoundPlayer.getInstance().setSoundEnabled(AppPreferences.INSTANCE.isSoundOn());
                        break;
                }
            }
        }
        if (hasMorePages(responseBody.count())) {
            pullNextPage();
        } else {
            pushModified();
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        // Reply rows are matched by local id and user; success entries with no local row are
        // skipped.
        JSONObject body = jsonObject.optJSONObject("body");
        PreferenceData data = new Gson().fromJson(
                body.toString(), PreferencePushResponseBody.class).getData();
        if (data != null && data.getSuccess() != null) {
            for (PreferenceItem success : data.getSuccess()) {
                PreferenceEntity local = findById(success.getLocalId(), success.getUserId());
                if (local != null) {
                    // A dirty reply marks the local row dirty, which removes it from
                    // queryModifiedPreferences and hasPendingChanges.
                    if (success.isDirty() == 1) {
                        // 标记为脏数据
                        local.setIs_dirty(true);
                        updatePreference(local);
                    } else {
                        // 服务器数据更新，使用服务器数据
                        updatePreference(success.toEntity());
                    }
                }
            }
        }
        // Called after every reply, so pushing continues batch by batch until
        // queryModifiedPreferences finds nothing and pushModified finishes the sync.
        pushModified();
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
        // 本地偏好设置不需要特殊处理
    }

    @Override
    protected void onSyncFinished() {
        // The event is built before the fields are reset, so it carries this sync's accumulated
        // flags, and the reset afterwards gives the next sync a clean start.
        super.onSyncFinished();
        EventBusHelper.postEvent(new PreferenceSyncEvent(hasNewData, personalSignChanged, homeCardChanged, festivalChanged, homeShortcutChanged, quickEntryChanged, homeTabChanged));
        // 同步完成后重置变量
        hasNewData = false;
        personalSignChanged = false;
        homeCardChanged = false;
        festivalChanged = false;
        homeShortcutChanged = false;
        quickEntryChanged = false;
        homeTabChanged = false;
    }

    private long getMaxModifyId() {
        List<PreferenceEntity> list = preferenceDao.queryBuilder()
                .where(PreferenceEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(PreferenceEntityDao.Properties.Modify_id)
                .limit(1)
                .list();
        // Example: modify ids 4 and 10 for the current user give 10; no rows give 0.
        return list.isEmpty() ? 0 : list.get(0).getModify_id();
    }

    private List<PreferenceEntity> queryModifiedPreferences() {
        // Modified rows already marked dirty are skipped, and the limit keeps each push to at most
        // pageSize rows.
        return preferenceDao.queryBuilder()
                .where(PreferenceEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PreferenceEntityDao.Properties.Is_modified.eq(true))
                .where(PreferenceEntityDao.Properties.Is_dirty.eq(false))
                .limit(pageSize)
                .list();
    }

    // 原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable leaves unchanged. The method never returns, and its return type only
        // lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
