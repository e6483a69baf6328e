/*
 * Parses a list response of request records and converts each one into a SummaryEntity. Gson fills
 * the list by reflection, with the JSON key status mapped onto statusX. toEntity then moves ids,
 * text, status and five timestamps into the summary's generic setters. Consumers of those
 * summaries must read fields by this mapping.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;
import app.model2.SummaryEntity;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ContactsPullContactRequestListResult extends ApiResult {
    /**
     * Null when the data key is missing; an empty array produces no entities.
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

        private long created_on;

        private long deleted_on;

        private long expired_on;

        private int is_deleted;

        private String message;

        private long modify_id;

        private long modify_on;

        private int owner_id;

        private long request_id;

        /**
         * The annotation binds the JSON key status to statusX, so the Java name can change without
         * affecting parsing.
         */
        @SerializedName("status")
        private int statusX;

        private long updated_on;

        private int user_id;

        private String username;

        private String wm_id;

        /**
         * Returns a new SummaryEntity on each call. Numbers go to rank, type, flags and priority;
         * the strings go to key, title, remark, subtitle and summary.
         */
        public SummaryEntity toEntity() {
            SummaryEntity entity = new SummaryEntity();
            entity.setRank(request_id);
            entity.setType(owner_id);

            // The int user_id is stored as the summary's flags value, not as a key or string.
            entity.setFlags(user_id);

            entity.setKey(wm_id);
            entity.setTitle(username);
            entity.setRemark(alias);

            entity.setSubtitle(avatar);
            entity.setSummary(message);
            // statusX is passed through as the raw priority integer, with no check on its range.
            entity.setPriority(statusX);

            // Only is_deleted equal to exactly 1 marks the summary starred; any other value leaves
            // it unstarred.
            entity.setStarred(is_deleted == 1);
            entity.setUpdatedAt(modify_id);

            // The five timestamps each become a Date only when positive, as epoch milliseconds,
            // and are otherwise null. Each one is moved onto a different target: modify_on to
            // createdDate, created_on to modifiedDate, updated_on to deletedDate, deleted_on to
            // expireDate, and expired_on to lastUsed.
            entity.setCreatedDate(modify_on > 0 ? new Date(modify_on) : null);
            entity.setModifiedDate(created_on > 0 ? new Date(created_on) : null);
            entity.setDeletedDate(updated_on > 0 ? new Date(updated_on) : null);
            entity.setExpireDate(deleted_on > 0 ? new Date(deleted_on) : null);
            entity.setLastUsed(expired_on > 0 ? new Date(expired_on) : null);

            return entity;
        }

        public String getAlias() {
            return alias;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getCreated_on() {
            return created_on;
        }

        public long getDeleted_on() {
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

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setDeleted_on(long deleted_on) {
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

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWm_id(String wm_id) {
            this.wm_id = wm_id;
        }
    }
}
