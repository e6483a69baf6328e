/*
 * Synchronises note tags with the server in a pull-then-push cycle. pullNextPage asks for changes
 * after the highest stored modify id, and applyPull merges each page through the EntityQueryHelper
 * cache, pulling again while hasMorePages allows. pushLocalChanges then sends pending tags in
 * pageSize batches, and applyPush clears each acknowledged tag and refreshes the pages that list
 * it. When a round ends, onSyncFinished posts a SyncFlag with hasNewData, resets it and starts the
 * RelationSyncTask pull, so tag sync runs ahead of relation sync.
 */
package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.sync.gson.NoteTagData;
import cn.cynevik.assistant.android.sync.gson.NoteTagPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.NoteTagPushResponseBody;
import cn.cynevik.calendar.android.dao.NoteTagDao;
import cn.cynevik.calendar.android.dao.PageDao;

import app.dao.EntityQueryHelper;
import app.goal.cache.PageTags;
import app.state.SyncFlag;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;
import app.util.EventBusHelper;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import model.sync.ModifiedStates;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoteTagSync extends BaseSyncTask {
    private final NoteTagDao noteTagDao;
    private final PageDao pageDao;
    /**
     * Every lookup, insert, update and pending-row query below goes through this helper, and
     * NoteTagKeys tells it which tag columns to use.
     */
    private final EntityQueryHelper<NoteTag, Long, NoteTagKeys> cache;

    public NoteTagSync() {
        NoteTagDao tagDao = WMApplication.getInstance().getDaoSession().getNoteTagDao();
        this.noteTagDao = tagDao;
        PageDao pages = WMApplication.getInstance().getDaoSession().getPageDao();
        this.pageDao = pages;
        this.cache = new EntityQueryHelper<>(this.noteTagDao, new NoteTagKeys());
    }

    /**
     * TagId is the key matched against server rows, LocalTagId is the local key, and Modified
     * marks a tag as still waiting to be pushed.
     */
    public static final class NoteTagKeys implements EntityQueryHelper.PropertyDescriptor {
        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property modifyIdProperty() {
            return NoteTagDao.Properties.ModifyId;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property userIdProperty() {
            return NoteTagDao.Properties.UserId;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property syncProperty() {
            return NoteTagDao.Properties.TagId;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property syncStateProperty() {
            return NoteTagDao.Properties.Modified;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property localIdProperty() {
            return NoteTagDao.Properties.LocalTagId;
        }
    }

    /**
     * Only the tag owner's pages are searched; a null query result becomes an empty list so
     * callers can loop without a check.
     */
    private final List<Page> queryPagesByTag(NoteTag tag) {
        QueryBuilder<Page> qb = this.pageDao.queryBuilder();
        WhereCondition userCondition = PageDao.Properties.UserId.eq(tag.getUserId());
        Property tagIdsProperty = PageDao.Properties.LocalTagIds;
        // the tag id is either the first entry of the list or follows a comma
        List<Page> query = qb.where(userCondition, qb.or(tagIdsProperty.like(tag.getLocalTagId() + ",%"), tagIdsProperty.like("%," + tag.getLocalTagId() + ",%"))).list();
        return query != null ? query : CollectionsKt.emptyList();
    }

    /**
     * Called once the server has acknowledged a tag: each matching page goes through
     * PageTags.appendTag and is written back with its own update.
     */
    private final void updatePagesForTag(NoteTag tag) {
        for (Page page : queryPagesByTag(tag)) {
            PageTags.appendTag(page, tag);
            this.pageDao.update(page);
        }
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.TAG_FETCH.getCode() == code;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.TAG_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.TAG_PUSH.getCode() == code;
    }

    /**
     * A missing "body" object makes requireNonNull throw, and a body that is not ok raises
     * SyncException with the server message before any row is touched.
     */
    @Override
    protected void applyPull(JSONObject json, int code) throws SyncException {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject obj = Objects.requireNonNull(json.optJSONObject("body"));
        NoteTagPullResponseBody body = gson.fromJson(obj.toString(), NoteTagPullResponseBody.class);
        if (!body.isOk()) {
            throw new SyncException(SyncType.TAG_PULL, body.getErrmsg());
        }
        // hasNewData is only ever switched on here, so it stays true across later pages until
        // onSyncFinished clears it.
        hasNewData = hasNewData || body.count() > 0;
        List<NoteTag> list = body.getData();
        if (list != null) {
            for (NoteTag noteTag : list) {
                // An unknown tag is inserted as sent; an unmodified local tag is overwritten by
                // the server copy but keeps its LocalTagId.
                NoteTag localTag = this.cache.findByEntity(noteTag);
                if (localTag == null) {
                    this.cache.insertEntity(noteTag);
                } else if (!ModifiedStates.isModified(localTag)) {
                    noteTag.setLocalTagId(localTag.getLocalTagId());
                    this.cache.updateEntity(noteTag);
                } else {
                    // A tag with local edits keeps its own content and Modified flag, so it is
                    // still pushed; only its modify id moves up, e.g. local 5 and server 9 store
                    // 9.
                    if (noteTag.getModifyId() > localTag.getModifyId()) {
                        localTag.setModifyId(noteTag.getModifyId());
                    }
                    this.cache.updateEntity(localTag);
                }
            }
        }
        // A full page means more may follow, so the next page is requested; otherwise pulling ends
        // and the push phase starts.
        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            pushLocalChanges();
        }
    }

    /**
     * Only rows listed under data.success are processed, and success entries with no local match
     * are skipped.
     */
    @Override
    protected void applyPush(JSONObject json, int code) {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject obj = Objects.requireNonNull(json.optJSONObject("body"));
        NoteTagPushResponseBody body = gson.fromJson(obj.toString(), NoteTagPushResponseBody.class);
        NoteTagData data = body.getData();
        boolean progressed = false;
        if (data != null) {
            List<NoteTag> list = data.getSuccess();
            if (list != null) {
                for (NoteTag noteTag : list) {
                    NoteTag localTag = this.cache.findByEntity(noteTag);
                    if (localTag != null) {
                        // The server copy replaces the local row with the local key kept and
                        // Modified set to 0, so loadPendingSync stops returning it.
                        noteTag.setLocalTagId(localTag.getLocalTagId());
                        noteTag.setModified(0);
                        this.cache.updateEntity(noteTag);
                        updatePagesForTag(noteTag);
                        progressed = true;
                    }
                }
            }
        }
        // Each batch that cleared at least one tag leads to another round, and pushLocalChanges
        // ends the run once nothing is pending. A batch that cleared nothing ends the run.
        if (progressed) {
            pushLocalChanges();
        } else {
            onSyncFinished();
        }
    }

    /**
     * The flag is posted before hasNewData is reset so listeners see this run's value; the
     * relation task pulls only if SyncManager has one.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        EventBusHelper.postEvent(new SyncFlag(hasNewData));
        hasNewData = false;
        RelationSyncTask task = SyncManager.getInstance().findAction(RelationSyncTask.class);
        if (task != null) {
            task.pullNextPage();
        }
    }

    /**
     * Each pending tag is serialised with the application Gson and reparsed into a JSONObject;
     * with nothing pending the run finishes here.
     */
    public void pushLocalChanges() {
        try {
            List<NoteTag> items = this.cache.loadPendingSync(this.pageSize);
            if (!items.isEmpty()) {
                JSONArray array = new JSONArray();
                Gson gson = WMApplication.getInstance().getGson();
                for (NoteTag item : items) {
                    String json = gson.toJson(item);
                    JSONObject obj = new JSONObject(json);
                    array.put(obj);
                }
                sendArray(SyncType.TAG_PUSH, array);
            } else {
                onSyncFinished();
            }
        } catch (JSONException e) {
            // A JSONException from reparsing reaches callers unchecked, without a throws clause.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void applyLocal(JSONObject data, int code) {
    }

    @Override
    public int getSyncType() {
        return SyncType.TAG_FETCH.getCode();
    }

    @Override
    public boolean hasPendingChanges() {
        return this.cache.hasPendingSync();
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    /**
     * Each request asks only for changes after the highest modify id already stored.
     */
    @Override
    public void pullNextPage() {
        long lastId = getLastModifyId();
        requestPullFrom(SyncType.TAG_PULL, lastId);
    }

    @Override
    public long getLastModifyId() {
        return this.cache.getLatestModifyId();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the original exception is thrown unchanged; the RuntimeException return
        // type lets callers write throw sneakyThrow(e), a throw that is never reached.
        throw (T) thrown;
    }
}
