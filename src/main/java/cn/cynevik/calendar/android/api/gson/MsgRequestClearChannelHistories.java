/*
 * Request body that clears channel_id's history in the way named by clear_type.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 清空频道的聊天记录。
 */
public class MsgRequestClearChannelHistories {

    private final String clear_type;
    private final String channel_id;

    public MsgRequestClearChannelHistories(String clearType, String channelId) {
        this.clear_type = clearType;
        this.channel_id = channelId;
    }
}
