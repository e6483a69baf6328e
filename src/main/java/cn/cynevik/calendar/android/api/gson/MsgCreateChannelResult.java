/*
 * Gson response for channel creation: the shared ApiResult fields plus one DataBean describing the
 * channel. Every value is filled by matching field names to JSON keys and returned unchanged, with
 * no conversion or validation.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * 创建频道返回的信息内容
 */
public class MsgCreateChannelResult extends ApiResult {

    /**
     * Null when the response has no data; unlike LoginDeviceResult, there is no null-tolerant
     * shortcut here.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String channel_id;
        private String channel_name;
        /**
         * Kept as the raw int code from the server.
         */
        private int channel_type;
        private String creator_id;
        private String display_name;
        private String header;
        private String purpose;
        /**
         * Timestamps stay raw longs here, whereas MessageDataBean turns its own timestamps into
         * Date; a missing key reads as 0.
         */
        private long created_on;
        private long updated_on;
        private long deleted_on;
        /**
         * modify_id and modify_on carry the same names as the MessageDataBean fields that
         * updateServerIDs copies.
         */
        private long modify_id;
        private long modify_on;
        /**
         * Raw int flag, not converted to a boolean.
         */
        private int is_deleted;
        private int total_msg_count;
        /**
         * last_posted_on is a raw long, like the other timestamps.
         */
        private long last_posted_on;
        /**
         * Declared last, but Gson matches by name, so declaration order does not matter.
         */
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public int getChannel_type() {
            return channel_type;
        }

        public long getCreated_on() {
            return created_on;
        }

        public String getCreator_id() {
            return creator_id;
        }

        public long getDeleted_on() {
            return deleted_on;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getHeader() {
            return header;
        }

        public int getIs_deleted() {
            return is_deleted;
        }

        public long getLast_posted_on() {
            return last_posted_on;
        }

        public long getModify_id() {
            return modify_id;
        }

        public long getModify_on() {
            return modify_on;
        }

        public String getPurpose() {
            return purpose;
        }

        public int getTotal_msg_count() {
            return total_msg_count;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public void setChannel_type(int channel_type) {
            this.channel_type = channel_type;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setCreator_id(String creator_id) {
            this.creator_id = creator_id;
        }

        public void setDeleted_on(long deleted_on) {
            this.deleted_on = deleted_on;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setIs_deleted(int is_deleted) {
            this.is_deleted = is_deleted;
        }

        public void setLast_posted_on(long last_posted_on) {
            this.last_posted_on = last_posted_on;
        }

        public void setModify_id(long modify_id) {
            this.modify_id = modify_id;
        }

        public void setModify_on(long modify_on) {
            this.modify_on = modify_on;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        public void setTotal_msg_count(int total_msg_count) {
            this.total_msg_count = total_msg_count;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }
    }
}
