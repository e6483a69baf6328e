/*
 * Holds one preference record (name, value, owner and timestamps) plus flags that track local
 * edits. The three setModifiedOn* methods stamp the current time into the matching date fields,
 * set is_modified, and then call onModuleChange. onModuleChange raises the preference-pending flag
 * on the shared SyncManager. The plain setters change fields without touching that flag, so only
 * the setModifiedOn* methods signal the sync layer. Records are built either with every field at
 * once or empty and filled through the setters.
 */
package cn.cynevik.assistant.android.more.user.entity;

import app.sync.SyncManager;

import java.util.Date;

public class PreferenceEntity {

    /**
     * A boxed Long, so unlike preference_id it can be null, which it is after the empty
     * constructor.
     */
    private Long id;

    private long preference_id;

    private int user_id;

    private String name;

    private String value;

    private boolean is_json;

    private long modify_id;

    /**
     * Set to true by all three setModifiedOn* methods; this class clears it only through
     * setIs_modified.
     */
    private boolean is_modified;

    private Date modified_on;

    private Date created_on;

    private Date updated_on;

    private Date deleted_on;

    /**
     * setModifiedOnDelete sets this flag and deleted_on instead of removing the record.
     */
    private boolean is_deleted;

    /**
     * None of the setModifiedOn* methods touch this flag; it changes only through the full
     * constructor or setIs_dirty.
     */
    private boolean is_dirty;


    public PreferenceEntity(Long id, long preference_id, int user_id, String name, String value, boolean is_json,
            long modify_id, boolean is_modified, Date modified_on, Date created_on, Date updated_on, Date deleted_on,
            boolean is_deleted, boolean is_dirty) {
        this.id = id;
        this.preference_id = preference_id;
        this.user_id = user_id;
        this.name = name;
        this.value = value;
        this.is_json = is_json;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
    }

    /**
     * 设置修改内容为创建时的信息
     */
    public void setModifiedOnCreate() {
        // One Date is written to created_on, updated_on and modified_on, so the three hold the
        // same instant right after the call.
        Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.updated_on = now;
        this.created_on = now;
        // Called last, so the pending flag goes up only after every field is stamped.
        onModuleChange();

    }

    /**
     * 设置修改内容为删除时的信息
     */
    public void setModifiedOnDelete() {
        // created_on and updated_on keep their old values; only modified_on and the deletion
        // fields change.
        Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.deleted_on = now;
        this.is_deleted = true;
        onModuleChange();
    }

    /**
     * Unlike the create and delete variants, this changes only modified_on and updated_on, besides
     * is_modified.
     */
    public void setModifiedOnUpdate() {
        Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.updated_on = now;
        onModuleChange();
    }

    /**
     * Leaves id, name, value and all dates null, the numbers 0 and the flags false.
     */
    public PreferenceEntity() {
    }

    private void onModuleChange() {
        // This class only ever sets the flag to true and never clears it.
        SyncManager.getInstance().getPendingFlags().setPreferencePending(true);
    }

    public Date getCreated_on() {
        return created_on;
    }

    public Date getDeleted_on() {
        return deleted_on;
    }

    public Long getId() {
        return id;
    }

    public boolean getIs_deleted() {
        return is_deleted;
    }

    public boolean getIs_dirty() {
        return is_dirty;
    }

    public boolean getIs_json() {
        return is_json;
    }

    public boolean getIs_modified() {
        return is_modified;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public long getModify_id() {
        return modify_id;
    }

    public String getName() {
        return name;
    }

    public long getPreference_id() {
        return preference_id;
    }

    public Date getUpdated_on() {
        return updated_on;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getValue() {
        return value;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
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

    public void setIs_json(boolean is_json) {
        this.is_json = is_json;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreference_id(long preference_id) {
        this.preference_id = preference_id;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
