/*
 * Serializes a note attachment entity into the flat JSON object used for attachment sync, through
 * one shared mapper instance exposed as a static field; each call builds a fresh JSONObject and
 * keeps no state between calls.
 */
package app.sync2;

import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;

import org.json.JSONException;
import org.json.JSONObject;

// Only the JSON mapper is used; the sync callbacks are not implemented here.
public final class AttachmentSyncTask extends BaseSyncTask {

    /**
     * The private constructor makes this field the only way to obtain a mapper, and the mapper has
     * no fields, so sharing one instance adds no shared mutable state.
     */
    public static final AttachmentJsonMapper mapper = new AttachmentJsonMapper();

    @Override
    protected boolean isLocalCode(int dataType) {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean isPullCode(int dataType) {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean isPushCode(int dataType) {
        throw new AbstractMethodError();
    }

    @Override
    protected void applyLocal(JSONObject json, int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected void applyPull(JSONObject json, int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected void applyPush(JSONObject json, int code) {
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

    public static final class AttachmentJsonMapper {

        private AttachmentJsonMapper() {
        }

        /**
         * Keys that start with an underscore carry local values (local row ids, the on-device file
         * path, the local modified flag), while plain keys carry the server-side ids and fields.
         * getId() and getNote_id() are unboxed with longValue(), so both must be non-null.
         */
        public JSONObject toJson(NoteAttachmentEntity entity) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("_attachment_id", entity.getId().longValue());
            json.put("attachment_id", entity.getServer_id());
            json.put("_note_id", entity.getNote_id().longValue());
            json.put("note_id", entity.getServer_note_id());
            json.put("_notebook_id", entity.getNotebook_id());
            json.put("notebook_id", entity.getServer_notebook_id());
            json.put("user_id", entity.getUser_id());
            json.put("file_id", entity.getFile_id());
            json.put("file_name", entity.getFile_name());
            json.put("file_size", entity.getFile_size());
            json.put("_file_path", entity.getFile_path());
            json.put("file_ext", entity.getFile_ext());
            json.put("storage_type", entity.getStorage_type());
            json.put("storage_bucket", entity.getStorage_bucket());
            json.put("storage_id", entity.getStorage_id());
            // Booleans go out as 1 or 0 rather than JSON true/false; for example, a voice
            // attachment gives is_voice 1.
            json.put("is_voice", entity.getIs_voice() ? 1 : 0);
            json.put("is_attachment", entity.getIs_attachment() ? 1 : 0);
            json.put("is_trash", entity.getIs_trash() ? 1 : 0);
            json.put("modify_id", entity.getModify_id());
            json.put("_is_modified", entity.getIs_modified() ? 1 : 0);
            // Each timestamp is written as epoch milliseconds from Date.getTime(), or as 0 when
            // the date is null, so these keys are always present.
            json.put("modified_on", entity.getModify_on() != null ? entity.getModify_on().getTime() : 0);
            json.put("created_on", entity.getCreated_on() != null ? entity.getCreated_on().getTime() : 0);
            json.put("updated_on", entity.getUpdated_on() != null ? entity.getUpdated_on().getTime() : 0);
            json.put("is_deleted", entity.getIs_deleted() ? 1 : 0);
            json.put("deleted_on", entity.getDeleted_on() != null ? entity.getDeleted_on().getTime() : 0);
            json.put("is_dirty", entity.getIs_dirty() ? 1 : 0);
            json.put("is_shared", entity.getIs_shared() ? 1 : 0);
            // A null share id is sent as an empty string rather than being dropped. Any other
            // value passed straight through is removed if it is null, because JSONObject.put drops
            // the key for a null value.
            json.put("share_id", entity.getShare_id() != null ? entity.getShare_id() : "");
            json.put("share_owner_id", entity.getShare_owner_id());
            return json;
        }
    }
}
