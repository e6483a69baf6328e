/*
 * Parses a list response where each DataBean is one user record, and turns each record into a
 * ContactEntity. Gson fills the list by reflection from keys named like the fields. Callers then
 * call toEntity per item to get model objects. The conversion writes many fields into entity
 * setters whose names do not match them. Any code that reads these entities back has to follow the
 * mapping in toEntity rather than the setter names.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;
import app.model2.ContactEntity;

import java.util.Date;
import java.util.List;

public class ContactsPullBlacklistResult extends ApiResult {
    /**
     * Null when the response has no data array; an empty JSON array gives an empty list, and then
     * no entities are built.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String alias;

        private String avatar;

        private long blacklist_id;

        private long created_on;

        private long deleted_on;

        private int is_deleted;

        private long modify_id;

        private long modify_on;

        private int owner_id;

        private long updated_on;

        private int user_id;

        private String username;

        private String wm_id;

        /**
         * Creates a new ContactEntity on every call and leaves this bean unchanged. Fields go into
         * the entity's setters in a fixed pattern, for example avatar into remark and wm_id into
         * nickname.
         */
        public ContactEntity toEntity() {
            ContactEntity entity = new ContactEntity();
            entity.setType(owner_id);
            // The int user_id becomes its decimal string as the entity key, so 42 is stored as
            // "42".
            entity.setKey(String.valueOf(user_id));
            entity.setNickname(wm_id);
            entity.setRemark(avatar);
            entity.setFullName(username);
            entity.setAlias(alias);

            // Every entity built here is starred whatever the input is. The contact-list
            // conversion instead takes starred from is_blocked.
            entity.setStarred(true);
            // Only is_deleted equal to exactly 1 sets pinned; 0, 2 or any other value leaves it
            // false.
            entity.setPinned(is_deleted == 1);

            entity.setUpdatedAt(modify_id);
            // Each timestamp becomes a Date only when it is positive, read as milliseconds since
            // the epoch, so 0 or a negative value gives null. The sources are shifted across
            // targets: modify_on feeds createdDate, created_on feeds expireDate, updated_on feeds
            // modifiedDate and deleted_on feeds deletedDate.
            entity.setCreatedDate(modify_on > 0 ? new Date(modify_on) : null);
            entity.setExpireDate(created_on > 0 ? new Date(created_on) : null);
            entity.setModifiedDate(updated_on > 0 ? new Date(updated_on) : null);
            entity.setDeletedDate(deleted_on > 0 ? new Date(deleted_on) : null);

            return entity;
        }

        public String getAlias() {
            return alias;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getBlacklist_id() {
            return blacklist_id;
        }

        public long getCreated_on() {
            return created_on;
        }

        public long getDeleted_on() {
            return deleted_on;
        }

        public int getIs_deleted() {
            return is_deleted;
        }

        public long getModify_id() {
            return modify_id;
        }

        public long getModify_on() {
            return modify_on;
        }

        public int getOwner_id() {
            return owner_id;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getWm_id() {
            return wm_id;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setBlacklist_id(long blacklist_id) {
            this.blacklist_id = blacklist_id;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setDeleted_on(long deleted_on) {
            this.deleted_on = deleted_on;
        }

        public void setIs_deleted(int is_deleted) {
            this.is_deleted = is_deleted;
        }

        public void setModify_id(long modify_id) {
            this.modify_id = modify_id;
        }

        public void setModify_on(long modify_on) {
            this.modify_on = modify_on;
        }

        public void setOwner_id(int owner_id) {
            this.owner_id = owner_id;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWm_id(String wm_id) {
            this.wm_id = wm_id;
        }
    }
}
