/*
 * Holds a Gson-parsed API response whose data member is a single record carrying request, owner
 * and user ids, an alias, a message, a status code and several timestamps. ApiResult supplies
 * whatever common fields it defines, and DataBean is filled field by field by reflection. So the
 * Java field names and the one @SerializedName override are the JSON keys that must match the
 * payload. Nothing here validates, converts or interprets the values.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class ContactsAddContactRequestResult extends ApiResult {

    /**
     * Stays null when the JSON has no data key or sends it as null, so callers must check it
     * before reading the record.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String alias;

        /**
         * The timestamps are kept as raw numbers exactly as parsed; this class applies no unit or
         * time-zone conversion.
         */
        private long created_on;

        private int deleted_on;

        private long expired_on;

        /**
         * Kept as the raw integer flag; no code in this class turns it into a boolean.
         */
        private int is_deleted;

        private String message;

        private long modify_id;

        private long modify_on;

        private int owner_id;

        private long request_id;

        /**
         * Gson maps the JSON key status to this field because of the annotation, so renaming
         * statusX leaves the wire format unchanged. Removing the annotation would make Gson look
         * for a key named statusX instead.
         */
        @SerializedName("status")
        private int statusX;

        private long updated_on;

        private int user_id;

        public String getAlias() {
            return alias;
        }

        public long getCreated_on() {
            return created_on;
        }

        public int getDeleted_on() {
            return deleted_on;
        }

        public long getExpired_on() {
            return expired_on;
        }

        public int getIs_deleted() {
            return is_deleted;
        }

        public String getMessage() {
            return message;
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

        public long getRequest_id() {
            return request_id;
        }

        public int getStatusX() {
            return statusX;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setDeleted_on(int deleted_on) {
            this.deleted_on = deleted_on;
        }

        public void setExpired_on(long expired_on) {
            this.expired_on = expired_on;
        }

        public void setIs_deleted(int is_deleted) {
            this.is_deleted = is_deleted;
        }

        public void setMessage(String message) {
            this.message = message;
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

        public void setRequest_id(long request_id) {
            this.request_id = request_id;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
