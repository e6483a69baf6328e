/*
 * Request body: user_id copies page page_id to to_user_id through channel_id. Unlike
 * MsgRequestForward, the user ids here are ints.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 把笔记复制发送给对方。
 */
public class MsgRequestSendNote {

    private final int user_id;
    private final long page_id;
    private final String channel_id;
    private final int to_user_id;

    public MsgRequestSendNote(int userId, long pageId, String channelId, int toUserId) {
        this.user_id = userId;
        this.page_id = pageId;
        this.channel_id = channelId;
        this.to_user_id = toUserId;
    }
}
