/*
 * Request body: user_id recalls its message msg_id, given as a long id.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 撤回一条消息。
 */
public class MsgRequestRecall {

    private final String user_id;
    private final long msg_id;

    public MsgRequestRecall(String userId, long msgId) {
        this.user_id = userId;
        this.msg_id = msgId;
    }
}
