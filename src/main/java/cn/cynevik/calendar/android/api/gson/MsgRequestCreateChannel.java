/*
 * Request body: user_id opens a one-to-one channel with target_id. Both ids are strings here.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 创建与对方的单聊频道。
 */
public class MsgRequestCreateChannel {

    private final String user_id;
    private final String target_id;

    public MsgRequestCreateChannel(String userId, String targetId) {
        this.user_id = userId;
        this.target_id = targetId;
    }
}
