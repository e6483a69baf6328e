/*
 * One chat-history message as parsed by Gson, convertible into the app's ChatMessage in two ways.
 * toEntity builds a new ChatMessage from every field. updateServerIDs writes only the
 * server-assigned ids and timestamps into an existing message and leaves its content, sender, type
 * and flags as they are. Both methods turn the long timestamps into Date objects, or into null
 * when the value is not positive.
 */
package cn.cynevik.calendar.android.api.gson;

import app.message.ChatMessage;

import java.util.Date;

/**
 * 聊天记录中的消息项
 */
public class MessageDataBean {

    private long msg_id;
    private int channel_type;
    private int type;
    private int is_deleted;
    private int is_recalled;
    private int is_read;
    private long history_id;
    private String channel_id;
    private String owner_id;
    private String receiver_id;
    private String sender_id;
    private String content;
    private long modify_id;
    private long modify_on;
    private long created_on;
    private long updated_on;
    private long deleted_on;
    private String props;
    private int expired_seconds;

    /**
     * Maps fields by position rather than by name: for example history_id goes to timeMillis,
     * msg_id to localSeq, channel_type to state, owner_id to extra and modify_on to createDate.
     * Any change on either side must keep these pairings.
     */
    public ChatMessage toEntity() {
        final ChatMessage message = new ChatMessage();
        message.setTimeMillis(history_id);
        message.setLocalSeq(msg_id);
        message.setSubtitle(channel_id);
        message.setState(channel_type);
        message.setExtra(owner_id);
        message.setSenderId(sender_id);
        message.setChatId(receiver_id);
        message.setRawContent(content);
        message.setMsgType(type);
        message.setExtraInfo(props);
        message.setServerId(modify_id);
        // new Date(long) treats the value as milliseconds since the epoch. A value of 0 (or a
        // missing key) gives null instead of the epoch, and 1500 gives a Date 1.5 seconds after
        // it.
        message.setCreateDate(modify_on > 0 ? new Date(modify_on) : null);
        // Only the value 1 sets the flag; any other value leaves it false.
        message.setEdited(is_deleted == 1);
        message.setSendTime(created_on > 0 ? new Date(created_on) : null);
        message.setEditTime(updated_on > 0 ? new Date(updated_on) : null);
        message.setDeliverTime(deleted_on > 0 ? new Date(deleted_on) : null);
        // is_recalled and is_read are copied as raw ints, not converted to booleans.
        message.setSendState(is_recalled);
        message.setReadState(is_read);
        // expired_seconds is copied unchanged, with no unit conversion.
        message.setSpanCount(expired_seconds);
        return message;
    }

    /**
     * Mutates the given message in place and overwrites eight properties; a null message throws
     * NullPointerException. The same positional pairings as toEntity apply, so the two methods
     * must change together.
     */
    public void updateServerIDs(ChatMessage message) {
        message.setLocalSeq(msg_id);
        message.setServerId(modify_id);
        message.setState(channel_type);
        message.setChatId(receiver_id);
        message.setCreateDate(modify_on > 0 ? new Date(modify_on) : null);
        message.setSendTime(created_on > 0 ? new Date(created_on) : null);
        message.setEditTime(updated_on > 0 ? new Date(updated_on) : null);
        message.setDeliverTime(deleted_on > 0 ? new Date(deleted_on) : null);
    }

    public String getChannel_id() {
        return channel_id;
    }

    public int getChannel_type() {
        return channel_type;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_on() {
        return created_on;
    }

    public long getDeleted_on() {
        return deleted_on;
    }

    public int getExpired_seconds() {
        return expired_seconds;
    }

    public long getHistory_id() {
        return history_id;
    }

    public int getIs_deleted() {
        return is_deleted;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getIs_recalled() {
        return is_recalled;
    }

    public long getModify_id() {
        return modify_id;
    }

    public long getModify_on() {
        return modify_on;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getProps() {
        return props;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public int getType() {
        return type;
    }

    public long getUpdated_on() {
        return updated_on;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public void setDeleted_on(long deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setExpired_seconds(int expired_seconds) {
        this.expired_seconds = expired_seconds;
    }

    public void setHistory_id(long history_id) {
        this.history_id = history_id;
    }

    public void setIs_deleted(int is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public void setIs_recalled(int is_recalled) {
        this.is_recalled = is_recalled;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public void setModify_on(long modify_on) {
        this.modify_on = modify_on;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_on(long updated_on) {
        this.updated_on = updated_on;
    }
}
