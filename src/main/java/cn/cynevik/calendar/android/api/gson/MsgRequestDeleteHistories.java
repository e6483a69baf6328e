/*
 * Request body: user_id deletes the messages in msg_ids, for example "101,102" for two.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 删除消息；msg_ids 为逗号分隔的消息 id。
 */
public class MsgRequestDeleteHistories {

    private final String user_id;
    private final String msg_ids;

    public MsgRequestDeleteHistories(String userId, String msgIds) {
        this.user_id = userId;
        this.msg_ids = msgIds;
    }
}
