/*
 * Parses a list response of user records that include pinyin forms of both username and alias, and
 * converts each record into a ContactEntity. Gson fills the list by reflection from keys named
 * like the fields. The caller then maps items one by one through toEntity. The conversion reuses
 * the entity's general-purpose setters to carry pinyin strings, ids and flags. Any reader of the
 * resulting entities must therefore decode them by the mapping in toEntity, not by the setter
 * names.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;
import app.model2.ContactEntity;

import java.util.Date;
import java.util.List;

public class ContactsPullContactListResult extends ApiResult {

    /**
     * Null when the data key is missing; an empty array yields an empty list and so no entities.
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
        private String alias_pinyin_full;
        private String alias_pinyin_initial;
        private String alias_pinyin_short;
        private String avatar;
        private long contact_id;
        private long created_on;
        private long deleted_on;
        private int is_blocked;
        private int is_deleted;
        private long modify_id;
        private long modify_on;
        private int owner_id;
        private long updated_on;
        /**
         * Unlike the blacklist record, user_id is a String here and goes into the entity key
         * unchanged, with no number formatting.
         */
        private String user_id;
        private int user_type;
        private String username;
        private String username_pinyin_full;
        private String username_pinyin_initial;
        private String username_pinyin_short;
        private String wm_id;

        /**
         * Builds a fresh ContactEntity per call without touching this bean. Every field except the
         * four timestamps and the two flags is copied straight across; null strings stay null in
         * the entity.
         */
        public ContactEntity toEntity() {
            ContactEntity entity = new ContactEntity();
            // contact_id becomes the entity rank, so any ordering by rank follows the
            // server-assigned ids.
            entity.setRank(contact_id);
            entity.setType(owner_id);
            entity.setKey(user_id);
            // user_type is carried over as the raw integer state, without any range check.
            entity.setState(user_type);
            entity.setNickname(wm_id);
            entity.setRemark(avatar);
            entity.setFullName(username);
            // The three username pinyin forms are stored in pinyin, email and address, in that
            // order: initial, full and short.
            entity.setPinyin(username_pinyin_initial);
            entity.setEmail(username_pinyin_full);
            entity.setAddress(username_pinyin_short);
            entity.setAlias(alias);
            // The three alias pinyin forms follow the same pattern into sectionKey, note and
            // avatarUrl: initial, full and short.
            entity.setSectionKey(alias_pinyin_initial);
            entity.setNote(alias_pinyin_full);
            entity.setAvatarUrl(alias_pinyin_short);
            // Each flag is true only for the exact value 1. For example, is_blocked of 1 gives
            // starred true, while 0 or 2 gives false, and is_deleted drives pinned the same way.
            entity.setStarred(is_blocked == 1);
            entity.setPinned(is_deleted == 1);

            // modify_id is copied as the entity's updatedAt marker without any change.
            entity.setUpdatedAt(modify_id);
            // Timestamps become Dates only when positive, read as epoch milliseconds, and are
            // otherwise null. For example, modify_on 0 leaves createdDate null. The
            // source-to-target shift is the same as in the blacklist conversion.
            entity.setCreatedDate(modify_on > 0 ? new Date(modify_on) : null);
            entity.setExpireDate(created_on > 0 ? new Date(created_on) : null);
            entity.setModifiedDate(updated_on > 0 ? new Date(updated_on) : null);
            entity.setDeletedDate(deleted_on > 0 ? new Date(deleted_on) : null);
            return entity;
        }

        public String getAlias() {
            return alias;
        }

        public String getAlias_pinyin_full() {
            return alias_pinyin_full;
        }

        public String getAlias_pinyin_initial() {
            return alias_pinyin_initial;
        }

        public String getAlias_pinyin_short() {
            return alias_pinyin_short;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getContact_id() {
            return contact_id;
        }

        public long getCreated_on() {
            return created_on;
        }

        public long getDeleted_on() {
            return deleted_on;
        }

        public int getIs_blocked() {
            return is_blocked;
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

        public String getUser_id() {
            return user_id;
        }

        public int getUser_type() {
            return user_type;
        }

        public String getUsername() {
            return username;
        }

        public String getUsername_pinyin_full() {
            return username_pinyin_full;
        }

        public String getUsername_pinyin_initial() {
            return username_pinyin_initial;
        }

        public String getUsername_pinyin_short() {
            return username_pinyin_short;
        }

        public String getWm_id() {
            return wm_id;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAlias_pinyin_full(String alias_pinyin_full) {
            this.alias_pinyin_full = alias_pinyin_full;
        }

        public void setAlias_pinyin_initial(String alias_pinyin_initial) {
            this.alias_pinyin_initial = alias_pinyin_initial;
        }

        public void setAlias_pinyin_short(String alias_pinyin_short) {
            this.alias_pinyin_short = alias_pinyin_short;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContact_id(long contact_id) {
            this.contact_id = contact_id;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setDeleted_on(long deleted_on) {
            this.deleted_on = deleted_on;
        }

        public void setIs_blocked(int is_blocked) {
            this.is_blocked = is_blocked;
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

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setUsername_pinyin_full(String username_pinyin_full) {
            this.username_pinyin_full = username_pinyin_full;
        }

        public void setUsername_pinyin_initial(String username_pinyin_initial) {
            this.username_pinyin_initial = username_pinyin_initial;
        }

        public void setUsername_pinyin_short(String username_pinyin_short) {
            this.username_pinyin_short = username_pinyin_short;
        }

        public void setWm_id(String wm_id) {
            this.wm_id = wm_id;
        }
    }
}
