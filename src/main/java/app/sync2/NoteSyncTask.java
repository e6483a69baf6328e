/*
 * Builds the flat JSON object that describes a note for sync, through the shared Companion
 * converter. toJson reads each listed field from a NoteDetail, turning booleans into 1 or 0 and
 * dates into epoch milliseconds with 0 for missing ones. It pairs local ids under
 * underscore-prefixed keys with server ids under plain keys.
 */
package app.sync2;

import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记同步任务，Companion 负责把 NoteDetail 转换为同步用的 JSON。
 */
public final class NoteSyncTask extends BaseSyncTask {

    /**
     * Single shared converter; it holds no state, so one instance serves all callers.
     */
    public static final NoteJsonConverter Companion = new NoteJsonConverter(null);

    // ========== 抽象方法实现（需要具体实现） ==========

    @Override
    protected boolean isPullCode(int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean isPushCode(int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean isLocalCode(int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        throw new AbstractMethodError();
    }

    @Override
    public boolean supportsBatch() {
        throw new AbstractMethodError();
    }

    @Override
    public int getSyncType() {
        throw new AbstractMethodError();
    }

    @Override
    public boolean hasPendingChanges() {
        throw new AbstractMethodError();
    }

    @Override
    public long getLastModifyId() {
        throw new AbstractMethodError();
    }

    @Override
    public void pullNextPage() {
        throw new AbstractMethodError();
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
        throw new AbstractMethodError();
    }

    public static final class NoteJsonConverter {
        public JSONObject toJson(NoteDetail note) throws JSONException {
            JSONObject json = new JSONObject();
            // The note must already have a local id: getId() is unboxed here and a null id would
            // throw NullPointerException.
            json.put("_note_id", note.getId().longValue());
            json.put("note_id", note.getServer_id());
            // A note with no category id sends 0 as its local notebook id, and a missing category
            // object likewise gives 0 for the server notebook id on the next key.
            json.put("_notebook_id", note.getCategoryId() != null ? (long) note.getCategoryId() : 0L);
            NoteCategory category = note.getCategory();
            json.put("notebook_id", category != null ? category.getServer_id() : 0);
            json.put("user_id", note.getUser_id());
            json.put("title", note.getTitle());
            json.put("summary", note.getSubTitle());
            json.put("preview", note.getPreview());
            json.put("content", note.getFormatJson());
            json.put("content_text", note.getContent());
            json.put("markdown_text", note.getMd_content());
            json.put("type", note.getType());
            json.put("note_text_size", note.getTextSize());
            json.put("note_attachment_size", note.getAttachmentSize());
            json.put("note_size", note.getNoteSize());
            // Each flag is sent as an int; for example a starred, unlocked note yields is_starred
            // 1 and is_locked 0.
            json.put("is_topped", note.getIsToped() ? 1 : 0);
            json.put("is_locked", note.getLock() ? 1 : 0);
            json.put("is_starred", note.getFavorite() ? 1 : 0);
            json.put("is_trash", note.getIsTrash() ? 1 : 0);
            json.put("is_markdown", note.getIs_markdown() ? 1 : 0);
            Date toppedTime = note.getToppedTime();
            long deletedOn = 0;
            long toppedOn;
            // Example: a topped time 1500 milliseconds after the epoch is sent as 1500, and no
            // topped time gives 0; deleted_on below follows the same rule.
            if (toppedTime != null) {
                toppedOn = toppedTime.getTime();
            } else {
                toppedOn = 0;
            }
            json.put("topped_on", toppedOn);
            json.put("property", note.getProperty());
            json.put("modify_id", note.getModify_id());
            json.put("_is_modified", note.getIs_modified() ? 1 : 0);
            Date modifyTime = note.getModifyTime();
            json.put("modified_on", modifyTime != null ? modifyTime.getTime() : 0L);
            Date createTime = note.getCreateTime();
            json.put("created_on", createTime != null ? createTime.getTime() : 0L);
            Date updateTime = note.getUpdateTime();
            json.put("updated_on", updateTime != null ? updateTime.getTime() : 0L);
            json.put("is_deleted", note.getDelete() ? 1 : 0);
            Date deleteTime = note.getDeleteTime();
            if (deleteTime != null) {
                deletedOn = deleteTime.getTime();
            }
            json.put("deleted_on", deletedOn);
            json.put("is_dirty", note.getIs_dirty() ? 1 : 0);
            json.put("is_conflict", note.getIs_conflict() ? 1 : 0);
            json.put("is_shared", note.getIs_shared() ? 1 : 0);
            // org.json drops a key whose value is null, so share_id is replaced by an empty string
            // to keep the key present, whereas other strings such as title are left out when null.
            String share_id = note.getShare_id();
            if (share_id == null) {
                share_id = "";
            }
            json.put("share_id", share_id);
            json.put("share_updated", note.getShare_updated());
            json.put("share_owner_id", note.getShare_owner_id());
            json.put("share_permission", note.getShare_permission());
            // Server tag ids go under tag_ids and local tag ids under _tag_ids, following the same
            // underscore rule as the ids above.
            json.put("tag_ids", note.getTagIds());
            json.put("_tag_ids", note.getLocalTagIds());
            return json;
        }

        /**
         * Instances come only from Companion; the public constructor ignores its
         * DefaultConstructorMarker argument and delegates here, which is why Companion passes
         * null.
         */
        private NoteJsonConverter() {
        }

        /* synthetic */ public NoteJsonConverter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
