/*
 * Records that a user marked a goal template as a favorite, and carries the same server id, modify
 * id, timestamp and soft-delete fields that sync uses. The three setModifiedOn methods stamp local
 * changes and raise the shared goal-pending flag on SyncManager, so a later sync knows goal data
 * has changed. setServerIDs copies the server-assigned ids back onto the local row after the
 * server replies.
 */
package cn.cynevik.assistant.android.goals.entity;

import app.sync.SyncManager;

import java.util.Date;

/**
 * 常用标记
 */
public class GoalTemplateFavorites {

    private Long id;
    private long server_favorite_id;
    private long template_id;
    private int user_id;

    private long modify_id;
    private boolean is_modified;
    private Date modified_on;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private boolean is_deleted;

    public GoalTemplateFavorites() {
    }

    public GoalTemplateFavorites(Long id, long server_favorite_id, long template_id, int user_id, long modify_id,
                                 boolean is_modified, Date modified_on, Date created_on, Date updated_on, Date deleted_on,
                                 boolean is_deleted) {
        this.id = id;
        this.server_favorite_id = server_favorite_id;
        this.template_id = template_id;
        this.user_id = user_id;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
    }

    /**
     * One Date instance is used for created_on, updated_on and modified_on, so all three hold the
     * same instant for a new record.
     */
    public void setModifiedOnCreate() {
        Date d = new Date();
        is_modified = true;
        modified_on = d;
        updated_on = d;
        created_on = d;
        onModuleChange();
    }

    /**
     * created_on and deleted_on are left untouched, so an update keeps the original creation time.
     */
    public void setModifiedOnUpdate() {
        Date d = new Date();
        is_modified = true;
        modified_on = d;
        updated_on = d;
        onModuleChange();
    }

    /**
     * Deletion is soft: the record stays and only is_deleted and deleted_on mark it. updated_on
     * keeps its earlier value, and is_modified is set so the deletion still reaches sync.
     */
    public void setModifiedOnDelete() {
        Date d = new Date();
        is_modified = true;
        modified_on = d;
        is_deleted = true;
        deleted_on = d;
        onModuleChange();
    }

    /**
     * 记录服务器id、modify_id
     *
     * @param info 更新后的信息
     */
    public void setServerIDs(GoalTemplateFavorites info) {
        // A null reply is ignored. Otherwise only the server favorite id and modify_id are taken
        // from it, and the local id, template, user and timestamps stay as they are.
        if (info != null) {
            setServer_favorite_id(info.getServer_favorite_id());
            setModify_id(info.getModify_id());
        }
    }

    /**
     * Favorites raise the goal pending flag rather than a flag of their own, so any favorite
     * change schedules the same sync as a goal change.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setGoalPending(true);
    }

    public Date getCreated_on() {
        return created_on;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public Date getDeleted_on() {
        return deleted_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean getIs_modified() {
        return is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public long getModify_id() {
        return modify_id;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public long getServer_favorite_id() {
        return server_favorite_id;
    }

    public void setServer_favorite_id(long server_favorite_id) {
        this.server_favorite_id = server_favorite_id;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    public Date getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
