/*
 * Holds the parsed reply of a dialog-list pull: the inherited ApiResult part plus a list of
 * per-dialog records. It turns each record into a MessageItem for the rest of the app. Data moves
 * one way: the record fields are populated, getData yields the list, and the caller invokes
 * toEntity on each record. Records share no state. toEntity only reads fields and builds a fresh
 * object, so it can be called any number of times.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;
import app.message.MessageItem;

import java.util.Date;
import java.util.List;

public class MsgPullDialogListResult extends ApiResult {

    /**
     * Stays null until setData is called or the field is otherwise filled, so getData can return
     * null as well as an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One dialog row. Timestamps are longs handed straight to java.util.Date, so they are read as
     * milliseconds since the epoch. Integer flags such as is_hide and is_deleted count as true
     * only when they are exactly 1.
     */
    public static class DataBean {

        /**
         * Field names keep the underscore form, and each has a getter and setter spelled the same
         * way, so renaming a field also changes its accessor names.
         */
        private String avatar;
        private String channel_id;
        private String channel_name;
        private int channel_type;
        private long created_on;
        private long deleted_on;
        private long dialog_id;
        private int is_deleted;
        private int is_hide;
        private String last_msg_content;
        private long last_msg_id;
        private int last_msg_type;
        private long last_viewed_on;
        private int mention_count;
        private long modify_id;
        private long modify_on;
        private int msg_count;
        private String owner_id;
        private String props;
        private int secret_count;
        private int undelivered_count;
        private long updated_on;
        private String user_id;
        private int user_type;

        /**
         * Builds a new MessageItem on every call by passing fields into the entity's setters. The
         * pairing is fixed here by position, not by name: dialog_id goes to setSequence, avatar to
         * setPeerId and props to setAvatarUrl. A change on either side must be mirrored in this
         * list.
         */
        public MessageItem toEntity() {
            MessageItem dialog = new MessageItem();
            dialog.setSequence(dialog_id);
            dialog.setTypeCode(channel_id);
            dialog.setSource(channel_type);
            dialog.setSummary(channel_name);
            dialog.setRemark(owner_id);
            dialog.setSenderName(user_id);
            dialog.setStatus(user_type);
            dialog.setPeerId(avatar);
            dialog.setAvatarUrl(props);
            // Only the exact value 1 sets the flag; 0, 2 or any other number gives false.
            dialog.setPinned(is_hide == 1);
            // Counters pass through unchanged, including zero or negative values; nothing is
            // clamped here.
            dialog.setUnreadBase(msg_count);
            dialog.setMuteFlag(mention_count);
            dialog.setBadgeType(undelivered_count);
            dialog.setLastMsgId(last_msg_id);
            dialog.setBody(last_msg_content);
            // A timestamp of 0 or below becomes null rather than a Date at the epoch. For example,
            // last_viewed_on = 0 gives null, while last_viewed_on = 1500 gives new Date(1500), 1.5
            // seconds after the epoch. The same guard is applied to the four timestamps that
            // follow.
            dialog.setCreatedAt(last_viewed_on > 0 ? new Date(last_viewed_on) : null);
            dialog.setVersion(modify_id);
            dialog.setUpdatedAt(modify_on > 0 ? new Date(modify_on) : null);
            dialog.setDeliveredAt(created_on > 0 ? new Date(created_on) : null);
            dialog.setLastMessageAt(updated_on > 0 ? new Date(updated_on) : null);
            dialog.setExpireAt(deleted_on > 0 ? new Date(deleted_on) : null);
            // Uses the same exact-1 rule as is_hide: is_deleted = 1 gives true, anything else
            // gives false.
            dialog.setSelected(is_deleted == 1);
            dialog.setExtraUnread(secret_count);
            return dialog;
        }

        /**
         * The plain accessors that follow do no conversion, so raw ints and epoch-millisecond
         * longs come back exactly as stored.
         */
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

        public long getDeleted_on() {
            return deleted_on;
        }

        public long getDialog_id() {
            return dialog_id;
        }

        public int getIs_deleted() {
            return is_deleted;
        }

        public int getIs_hide() {
            return is_hide;
        }

        public String getLast_msg_content() {
            return last_msg_content;
        }

        public long getLast_msg_id() {
            return last_msg_id;
        }

        public int getLast_msg_type() {
            return last_msg_type;
        }

        public long getLast_viewed_on() {
            return last_viewed_on;
        }

        public int getMention_count() {
            return mention_count;
        }

        public long getModify_id() {
            return modify_id;
        }

        public long getModify_on() {
            return modify_on;
        }

        public int getMsg_count() {
            return msg_count;
        }

        public String getOwner_id() {
            return owner_id;
        }

        public String getProps() {
            return props;
        }

        public int getSecret_count() {
            return secret_count;
        }

        public int getUndelivered_count() {
            return undelivered_count;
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

        public void setDeleted_on(long deleted_on) {
            this.deleted_on = deleted_on;
        }

        public void setDialog_id(long dialog_id) {
            this.dialog_id = dialog_id;
        }

        public void setIs_deleted(int is_deleted) {
            this.is_deleted = is_deleted;
        }

        public void setIs_hide(int is_hide) {
            this.is_hide = is_hide;
        }

        public void setLast_msg_content(String last_msg_content) {
            this.last_msg_content = last_msg_content;
        }

        public void setLast_msg_id(long last_msg_id) {
            this.last_msg_id = last_msg_id;
        }

        public void setLast_msg_type(int last_msg_type) {
            this.last_msg_type = last_msg_type;
        }

        public void setLast_viewed_on(long last_viewed_on) {
            this.last_viewed_on = last_viewed_on;
        }

        public void setMention_count(int mention_count) {
            this.mention_count = mention_count;
        }

        public void setModify_id(long modify_id) {
            this.modify_id = modify_id;
        }

        public void setModify_on(long modify_on) {
            this.modify_on = modify_on;
        }

        public void setMsg_count(int msg_count) {
            this.msg_count = msg_count;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public void setProps(String props) {
            this.props = props;
        }

        public void setSecret_count(int secret_count) {
            this.secret_count = secret_count;
        }

        public void setUndelivered_count(int undelivered_count) {
            this.undelivered_count = undelivered_count;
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
    }
}
