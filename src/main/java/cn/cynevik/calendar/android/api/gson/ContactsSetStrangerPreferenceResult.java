/*
 * Holds a Gson-parsed response whose data member is one record: a named string value owned by a
 * user, with ids, a deleted flag and several timestamps. Gson fills it by reflection from keys
 * named like the fields. The getters and setters return and store the raw values without any
 * checks.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class ContactsSetStrangerPreferenceResult extends ApiResult {

    /**
     * Null when the response carries no data object, so callers must check before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The timestamps are kept as raw numbers; nothing here converts them to dates or checks
         * their units.
         */
        private long created_on;

        private int deleted_on;

        private int is_deleted;

        private long modify_id;

        private long modify_on;

        /**
         * name and value form a string pair exactly as received; this class does not restrict or
         * parse either one.
         */
        private String name;

        private int owner_id;

        private long preference_id;

        private long updated_on;

        private int user_id;

        private String value;

        public long getCreated_on() {
            return created_on;
        }

        public int getDeleted_on() {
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

        public String getName() {
            return name;
        }

        public int getOwner_id() {
            return owner_id;
        }

        public long getPreference_id() {
            return preference_id;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getValue() {
            return value;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setDeleted_on(int deleted_on) {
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

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner_id(int owner_id) {
            this.owner_id = owner_id;
        }

        public void setPreference_id(long preference_id) {
            this.preference_id = preference_id;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
