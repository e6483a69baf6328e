/*
 * A time span belonging to a goal, held with its local key, its span id, the goal's server record
 * id and change-tracking fields. Apart from getters and setters, only the three setModifiedOn*
 * methods carry logic: they stamp local create, update or delete times and set is_modified. Unlike
 * GoalDay, these methods do not touch SyncManager, so stamping an interval raises no pending-sync
 * flag by itself.
 */
package cn.cynevik.assistant.android.goals.entity;

import java.util.Date;

public class GoalInterval {

    /**
     * Boxed so that a record without a local key can hold null.
     */
    private Long id;

    // 时间段ID
    private long interval_id;

    // 所属目标
    private Long goal_id;

    // 所属用户.
    private int user_id;

    // 时间段起点
    private long start_time;

    // 时间段终点
    private long end_time;

    // 是否已经被删除？
    private boolean is_deleted;

    private long modify_id;

    // 是否有客户端变更数据.
    private boolean is_modified;

    // 本地修改时间
    private Date modified_on;

    // 客户端创建时间
    private Date created_on;

    // 客户端更新时间
    private Date updated_on;

    // 客户端删除时间
    private Date deleted_on;

    // 目标在服务器的记录ID.
    private long server_goal_id;

    // 是否需要同步到服务器.
    private boolean is_dirty;

    public GoalInterval() {
    }

    /**
     * Sets every field as given, without stamping times or changing flags.
     */
    public GoalInterval(Long id, long interval_id, Long goal_id, int user_id, long start_time, long end_time,
                        boolean is_deleted, long modify_id, boolean is_modified, Date modified_on, Date created_on,
                        Date updated_on, Date deleted_on, long server_goal_id, boolean is_dirty) {
        this.id = id;
        this.interval_id = interval_id;
        this.goal_id = goal_id;
        this.user_id = user_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.is_deleted = is_deleted;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.server_goal_id = server_goal_id;
        this.is_dirty = is_dirty;
    }

    /**
     * One Date is shared by modified_on, updated_on and created_on, so the three stamps match
     * exactly.
     */
    public void setModifiedOnCreate() {
        Date date = new Date();
        is_modified = true;
        modified_on = date;
        updated_on = date;
        created_on = date;
    }

    /**
     * Leaves created_on as it was set on creation.
     */
    public void setModifiedOnUpdate() {
        Date date = new Date();
        is_modified = true;
        modified_on = date;
        updated_on = date;
    }

    /**
     * Only flags the record as deleted and stamps deleted_on; updated_on is left unchanged, and
     * nothing is removed here.
     */
    public void setModifiedOnDelete() {
        Date date = new Date();
        is_modified = true;
        modified_on = date;
        is_deleted = true;
        deleted_on = date;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getInterval_id() {
        return this.interval_id;
    }

    public void setInterval_id(long interval_id) {
        this.interval_id = interval_id;
    }

    public Long getGoal_id() {
        return this.goal_id;
    }

    public void setGoal_id(Long goal_id) {
        this.goal_id = goal_id;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public boolean getIs_modified() {
        return this.is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public java.util.Date getModified_on() {
        return this.modified_on;
    }

    public void setModified_on(java.util.Date modified_on) {
        this.modified_on = modified_on;
    }

    public java.util.Date getCreated_on() {
        return this.created_on;
    }

    public void setCreated_on(java.util.Date created_on) {
        this.created_on = created_on;
    }

    public java.util.Date getUpdated_on() {
        return this.updated_on;
    }

    public void setUpdated_on(java.util.Date updated_on) {
        this.updated_on = updated_on;
    }

    public java.util.Date getDeleted_on() {
        return this.deleted_on;
    }

    public void setDeleted_on(java.util.Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public long getServer_goal_id() {
        return this.server_goal_id;
    }

    public void setServer_goal_id(long server_goal_id) {
        this.server_goal_id = server_goal_id;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

}
