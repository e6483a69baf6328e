/*
 * Builds an outgoing message request from six values. It can turn itself into a local ChatMessage
 * that mirrors what was sent, stamped with the current time.
 */
package cn.cynevik.calendar.android.api.gson;

import app.message.ChatMessage;

import java.util.Date;

public class MsgRequestSendMessage {

    private String msg_uuid;
    private String sender_id;
    private String channel_id;
    private String content;
    private int type;
    private String props;

    public MsgRequestSendMessage(String msgUuid, String senderId, String channelId, String content, int type, String props) {
        this.msg_uuid = msgUuid;
        this.sender_id = senderId;
        this.channel_id = channelId;
        this.content = content;
        this.type = type;
        this.props = props;
    }

    /**
     * Creates a fresh ChatMessage on each call. sender_id is passed to two setters, setExtra and
     * setSenderId, and msg_uuid goes to setText, so any lookup of these values on the entity must
     * use those properties.
     */
    public ChatMessage toEntity() {
        ChatMessage msg = new ChatMessage();
        msg.setText(msg_uuid);
        msg.setSubtitle(channel_id);
        msg.setExtra(sender_id);
        msg.setSenderId(sender_id);
        msg.setRawContent(content);
        msg.setMsgType(type);
        msg.setExtraInfo(props);
        // A single Date, read once, fills both the send time and the edit time, so the two are
        // equal at creation. Calling toEntity again later gives a later time.
        Date date = new Date();
        msg.setSendTime(date);
        msg.setEditTime(date);
        return msg;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getContent() {
        return content;
    }

    public String getMsg_uuid() {
        return msg_uuid;
    }

    public String getProps() {
        return props;
    }

    public String getSender_id() {
        return sender_id;
    }

    public int getType() {
        return type;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsg_uuid(String msg_uuid) {
        this.msg_uuid = msg_uuid;
    }

    public void setProps(String props) {
        this.props = props;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setType(int type) {
        this.type = type;
    }

}
