package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * 清空消息历史的结果。channel_id is not part of the reply: the caller fills it in with the channel
 * it cleared, so listeners can tell which one it was.
 */
public class MsgClearChannelHistoriesResult extends ApiResult {

    private String channel_id;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
