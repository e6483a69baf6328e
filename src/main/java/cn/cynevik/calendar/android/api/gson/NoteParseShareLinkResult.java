/*
 * Holds a parsed API reply whose data object describes one message-like record: sender details,
 * title and content, a target id, timestamps and integer codes. DataBean matches fields to JSON
 * keys by name, except that the JSON key status is read into statusX. transMsgBean converts the
 * bean into a MsgSystemListResult.DataBean, copying thirteen of its fifteen fields.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class NoteParseShareLinkResult extends ApiResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String avatar;
        private String content;
        private long created_on;
        /**
         * expired_on is a long like the other times; a missing key reads as 0.
         */
        private long expired_on;
        /**
         * is_owner is an int code kept only on this bean; transMsgBean does not copy it.
         */
        private int is_owner;
        /**
         * msg_id is a long while sender_id and user_id are ints, so a JSON number beyond int range
         * in those two fails to parse.
         */
        private long msg_id;
        private int sender_id;
        private String sender_name;
        private int sender_type;
        /**
         * Gson reads the JSON key status into this field. The getter and setter keep the statusX
         * name, so Java code refers to statusX while the key stays status.
         */
        @SerializedName("status")
        private int statusX;
        private String target_id;
        private String title;
        private int type;
        private long updated_on;
        private int user_id;

        /**
         * Builds a new MsgSystemListResult.DataBean and copies into it msg_id, user_id, title,
         * content, type, avatar, target_id, sender name, id and type, and the created, updated and
         * expired times, all through this bean's getters. is_owner and statusX are not passed on,
         * so the new bean gets no value for them from here. Each call returns a fresh object, and
         * a null field such as title is passed on as null.
         */
        public MsgSystemListResult.DataBean transMsgBean() {
            MsgSystemListResult.DataBean bean = new MsgSystemListResult.DataBean();
            bean.setMsg_id(getMsg_id());
            bean.setUser_id(getUser_id());
            bean.setTitle(getTitle());
            bean.setContent(getContent());
            bean.setType(getType());
            bean.setAvatar(getAvatar());
            bean.setTarget_id(getTarget_id());
            bean.setSender_name(getSender_name());
            bean.setSender_id(getSender_id());
            bean.setSender_type(getSender_type());
            bean.setCreated_on(getCreated_on());
            bean.setUpdated_on(getUpdated_on());
            bean.setExpired_on(getExpired_on());
            return bean;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public long getCreated_on() {
            return created_on;
        }

        public long getExpired_on() {
            return expired_on;
        }

        public int getIs_owner() {
            return is_owner;
        }

        public long getMsg_id() {
            return msg_id;
        }

        public int getSender_id() {
            return sender_id;
        }

        public String getSender_name() {
            return sender_name;
        }

        public int getSender_type() {
            return sender_type;
        }

        public int getStatusX() {
            return statusX;
        }

        public String getTarget_id() {
            return target_id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public long getUpdated_on() {
            return updated_on;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreated_on(long created_on) {
            this.created_on = created_on;
        }

        public void setExpired_on(long expired_on) {
            this.expired_on = expired_on;
        }

        public void setIs_owner(int is_owner) {
            this.is_owner = is_owner;
        }

        public void setMsg_id(long msg_id) {
            this.msg_id = msg_id;
        }

        public void setSender_id(int sender_id) {
            this.sender_id = sender_id;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public void setSender_type(int sender_type) {
            this.sender_type = sender_type;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdated_on(long updated_on) {
            this.updated_on = updated_on;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
