/*
 * Request body with both ids as strings, unlike the int owner_id of the contact requests.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 删除会话的请求体：user_id 删除自己在 channel_id 这个会话里的会话项。
 */
public class MsgRequestDeleteDialog {
    private final String user_id;
    private final String channel_id;

    public MsgRequestDeleteDialog(String userId, String channelId) {
        this.user_id = userId;
        this.channel_id = channelId;
    }
}
