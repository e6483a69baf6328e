/*
 * Immutable typing notice; unlike the int ids of note sharing, both ids here are strings.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 告知对方正在输入。
 */
public class MsgRequestTyping {

    private final String user_id;
    private final String channel_id;

    public MsgRequestTyping(String userId, String channelId) {
        this.user_id = userId;
        this.channel_id = channelId;
    }
}
