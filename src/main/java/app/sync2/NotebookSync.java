/*
 * Builds the JSON object sent to the sync server for a notebook category, reached through the
 * shared jsonFactory instance.
 */
package app.sync2;

import cn.cynevik.assistant.android.notes.entity.NoteCategory;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotebookSync extends BaseSyncTask {
    /**
     * The factory's constructor is private, so code outside this class uses this single instance.
     */
    public static final NotebookJsonFactory jsonFactory = new NotebookJsonFactory();

    public static final class NotebookJsonFactory {
        private NotebookJsonFactory() {
        }

        /**
         * Keys with a leading underscore carry local values (_notebook_id from the local id,
         * _parent_id from pid, _is_modified) and the plain keys the server-side ones (notebook_id,
         * parent_id); every boolean is written as 1 or 0.
         */
        public final JSONObject toJson(NoteCategory entity) throws JSONException {
            JSONObject json = new JSONObject();
            // The entity must already have a local id, since longValue() on a null id throws
            // NullPointerException.
            json.put("_notebook_id", entity.getId().longValue());
            json.put("notebook_id", entity.getServer_id());
            json.put("user_id", entity.getUser_id());
            json.put("name", entity.getName());
            json.put("sort", entity.getSort());
            json.put("color", entity.getColorType());
            json.put("is_trash", entity.getIs_trash() ? 1 : 0);
            json.put("modify_id", entity.getModify_id());
            json.put("_is_modified", entity.getIs_modified() ? 1 : 0);
            Date modifyTime = entity.getModifyTime();
            // Each date goes out as epoch milliseconds, and a missing one as 0 rather than being
            // left out, so every key is present in the output.
            json.put("modified_on", modifyTime != null ? modifyTime.getTime() : 0L);
            Date createTime = entity.getCreateTime();
            json.put("created_on", createTime != null ? createTime.getTime() : 0L);
            Date updateTime = entity.getUpdateTime();
            json.put("updated_on", updateTime != null ? updateTime.getTime() : 0L);
            json.put("is_deleted", entity.getIs_deleted() ? 1 : 0);
            Date deleteTime = entity.getDeleteTime();
            json.put("deleted_on", deleteTime != null ? deleteTime.getTime() : 0L);
            json.put("is_dirty", entity.getIs_dirty() ? 1 : 0);
            json.put("_parent_id", entity.getPid());
            json.put("parent_id", entity.getServer_pid());
            return json;
        }
    }

    @Override
    protected boolean isLocalCode(int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean isPullCode(int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean isPushCode(int code) {
        throw new AbstractMethodError();
    }

    @Override
    protected void applyLocal(JSONObject data, int code) {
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
}
