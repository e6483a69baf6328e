/*
 * Request body for at most limit private messages of channel_id for user_id, after local_seq. It
 * uses user_id where the plain history request uses owner_id.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 从 local_seq 之后拉取私密聊天记录。
 */
public class MsgRequestSecretChannelHistories {

    private final String channel_id;
    private final String user_id;
    private final long local_seq;
    private final int limit;

    public MsgRequestSecretChannelHistories(String channelId, String userId, long localSeq, int limit) {
        this.channel_id = channelId;
        this.user_id = userId;
        this.local_seq = localSeq;
        this.limit = limit;
    }
}
