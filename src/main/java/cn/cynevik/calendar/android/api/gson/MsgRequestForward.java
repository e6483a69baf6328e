/*
 * Request body forwarding message msg_id from user_id to the channel channel_id or to the user
 * to_user_id.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 转发一条消息到分享对象的频道或联系人。
 */
public class MsgRequestForward {

    private final String user_id;
    private final long msg_id;
    private final String channel_id;
    private final String to_user_id;

    public MsgRequestForward(String userId, long msgId, String channelId, String toUserId) {
        this.user_id = userId;
        this.msg_id = msgId;
        this.channel_id = channelId;
        this.to_user_id = toUserId;
    }
}
