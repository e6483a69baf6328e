/*
 * Holds one goal attachment record: the file's id, name, size, path and extension, where it is
 * stored (type, bucket, storage id), local and server ids, and sync flags and timestamps. The
 * setModifiedOn* methods stamp times for create, delete and update. setUploadStorageInfo records
 * where an upload landed, and it is the one method here that raises the goal-pending flag on the
 * shared SyncManager. Every other member changes or returns a single field and nothing else, so
 * callers that need a sync must set the flags themselves.
 */
package cn.cynevik.assistant.android.goals.entity;

import app.sync.SyncManager;

import java.util.Date;

import app.upload.UploadInfo;

public class GoalAttachment {
    /**
     * id and record_id are boxed so they can be null, while the server ids are primitives that
     * read 0 when an instance comes from the no-argument constructor.
     */
    private Long id;
    private Long record_id;
    private long server_id;
    private long server_record_id;
    private int user_id;
    private String file_id;
    private String file_name;
    private long file_size;
    private String file_path;
    private String file_ext;
    private int storage_type;
    private String storage_bucket;
    private String storage_id;
    private boolean is_deleted;
    private long modify_id;
    private boolean is_modified;
    private Date modified_on;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private boolean is_dirty;

    /**
     * Assigns every field from its argument in declaration order and has no side effects: it
     * neither stamps times nor raises the pending flag.
     */
    public GoalAttachment(Long id, Long record_id, long server_id, long server_record_id, int user_id, String file_id, String file_name, long file_size, String file_path, String file_ext, int storage_type, String storage_bucket, String storage_id, boolean is_deleted, long modify_id, boolean is_modified, Date modified_on, Date created_on, Date updated_on, Date deleted_on, boolean is_dirty) {
        this.id = id;
        this.record_id = record_id;
        this.server_id = server_id;
        this.server_record_id = server_record_id;
        this.user_id = user_id;
        this.file_id = file_id;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_path = file_path;
        this.file_ext = file_ext;
        this.storage_type = storage_type;
        this.storage_bucket = storage_bucket;
        this.storage_id = storage_id;
        this.is_deleted = is_deleted;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_dirty = is_dirty;
    }

    public void setModifiedOnCreate() {
        // One Date is reused so created_on, updated_on and modified_on end up exactly equal; three
        // separate new Date() calls could differ by a millisecond. No pending flag is raised here.
        final Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.updated_on = now;
        this.created_on = now;
    }

    public void setModifiedOnDelete() {
        // Marks the record deleted in place rather than removing it, with deleted_on and
        // modified_on stamped at the same instant; updated_on keeps its old value.
        final Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.deleted_on = now;
        this.is_deleted = true;
    }

    public void setModifiedOnUpdate() {
        // Leaves created_on and deleted_on untouched, so a record keeps its creation time across
        // updates.
        final Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.updated_on = now;
    }

    /**
     * uploadInfo must be non-null, because its getters are called directly. The storage fields are
     * overwritten, modified_on becomes now and is_modified true, then onModuleChange marks the
     * goal module pending; updated_on is not changed here.
     */
    public void setUploadStorageInfo(UploadInfo uploadInfo) {
        storage_type = uploadInfo.getStorageType();
        storage_bucket = uploadInfo.getStorageBucket();
        storage_id = uploadInfo.getStorageId();

        modified_on = new Date();
        is_modified = true;
        onModuleChange();
    }

    /**
     * Leaves every field at its Java default: ids and dates null, numbers 0, flags false.
     */
    public GoalAttachment() {
    }

    private void onModuleChange() {
        // Writes to the process-wide SyncManager singleton, so the flag is shared by every caller,
        // not kept per attachment.
        SyncManager.getInstance().getPendingFlags().setGoalPending(true);
    }

    public Date getCreated_on() {
        return this.created_on;
    }

    public Date getDeleted_on() {
        return this.deleted_on;
    }

    public String getFile_ext() {
        return this.file_ext;
    }

    public String getFile_id() {
        return this.file_id;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public String getFile_path() {
        return this.file_path;
    }

    public long getFile_size() {
        return this.file_size;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public boolean getIs_modified() {
        return this.is_modified;
    }

    public Date getModified_on() {
        return this.modified_on;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public Long getRecord_id() {
        return this.record_id;
    }

    public long getServer_id() {
        return this.server_id;
    }

    public long getServer_record_id() {
        return this.server_record_id;
    }

    public String getStorage_bucket() {
        return this.storage_bucket;
    }

    public String getStorage_id() {
        return this.storage_id;
    }

    public int getStorage_type() {
        return this.storage_type;
    }

    public Date getUpdated_on() {
        return this.updated_on;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    /**
     * Like the other plain setters, this changes only its field; it does not touch modified_on or
     * the pending flag.
     */
    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public void setRecord_id(Long record_id) {
        this.record_id = record_id;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public void setServer_record_id(long server_record_id) {
        this.server_record_id = server_record_id;
    }

    public void setStorage_bucket(String storage_bucket) {
        this.storage_bucket = storage_bucket;
    }

    public void setStorage_id(String storage_id) {
        this.storage_id = storage_id;
    }

    public void setStorage_type(int storage_type) {
        this.storage_type = storage_type;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
