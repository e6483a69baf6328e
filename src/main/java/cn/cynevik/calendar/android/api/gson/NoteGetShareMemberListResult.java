/*
 * Holds a reply listing the members of a shared note. The payload is a DataBean with a member
 * count, a member limit, a url and a list of MembersBean entries. Each member carries the values
 * received plus a checked flag that exists only in memory and is changed through setChecked.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NoteGetShareMemberListResult extends ApiResult {

    /**
     * Null until set, so getData can return null.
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
         * member_count and member_limit are plain ints as received; nothing here checks one
         * against the other or against members.size().
         */
        private int member_count;
        private int member_limit;
        /**
         * May be null if never set. getMembers returns this same list reference, so a change made
         * through it, such as setChecked on an entry, is seen by every holder of this bean.
         */
        private List<MembersBean> members;
        private String url;

        public int getMember_count() {
            return member_count;
        }

        public int getMember_limit() {
            return member_limit;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public String getUrl() {
            return url;
        }

        public void setMember_count(int member_count) {
            this.member_count = member_count;
        }

        public void setMember_limit(int member_limit) {
            this.member_limit = member_limit;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * One member row. Flags such as is_owner and is_deleted stay raw ints, and created_on is a
         * long while deleted_on is an int.
         */
        public static class MembersBean {

            private String avatar_url;
            private long created_on;
            private int deleted_on;
            private int is_deleted;
            private int is_owner;
            private long note_id;
            private String share_id;
            private int share_owner_id;
            private int share_permission;
            /**
             * Gson reads and writes this field under the JSON key status. The Java name statusX is
             * used only by the accessors, so renaming the field keeps the key as long as the
             * annotation stays.
             */
            @SerializedName("status")
            private int statusX;
            private long updated_on;
            private int user_id;
            private String username;
            private String wm_id;
            /**
             * transient keeps Gson from reading or writing this flag. After parsing it is false,
             * and toggling it with setChecked never reaches any JSON produced from this object.
             */
            private transient boolean checked = false;

            public String getAvatar_url() {
                return avatar_url;
            }

            public long getCreated_on() {
                return created_on;
            }

            public int getDeleted_on() {
                return deleted_on;
            }

            public int getIs_deleted() {
                return is_deleted;
            }

            public int getIs_owner() {
                return is_owner;
            }

            public long getNote_id() {
                return note_id;
            }

            public String getShare_id() {
                return share_id;
            }

            public int getShare_owner_id() {
                return share_owner_id;
            }

            public int getShare_permission() {
                return share_permission;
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

            /**
             * Reports only the in-memory flag, which starts false for every parsed member.
             */
            public boolean isChecked() {
                return checked;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            /**
             * Changes only local state and touches no other field of the member.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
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

            public void setIs_owner(int is_owner) {
                this.is_owner = is_owner;
            }

            public void setNote_id(long note_id) {
                this.note_id = note_id;
            }

            public void setShare_id(String share_id) {
                this.share_id = share_id;
            }

            public void setShare_owner_id(int share_owner_id) {
                this.share_owner_id = share_owner_id;
            }

            public void setShare_permission(int share_permission) {
                this.share_permission = share_permission;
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
}
