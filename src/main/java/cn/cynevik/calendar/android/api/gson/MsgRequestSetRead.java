/*
 * Request body: user_id marks msg_id and every earlier message as read.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 标记 msg_id 及之前的消息已读。
 */
public class MsgRequestSetRead {

    private final String user_id;
    private final long msg_id;

    public MsgRequestSetRead(String userId, long msgId) {
        this.user_id = userId;
        this.msg_id = msgId;
    }
}
